/**
 * Holds a named entry's description, flags and values, plus code with a program counter and local
 * stack base for running it.
 */
class FieldInfo
{
	String		name;			//	フィールド名称
	String		description;	//	フィールドの説明
	int			flag;
	int			value;
	long		longValue;		//	その時点でのフィールドの値
	int			maxStack;
	int			maxLocal;

	byte[]		code;			// 該当メソッドのコード
	int			pc;				// プログラムカウンタ
	int			localStackPos;
	FieldInfo	mi;				//　該当メソッドのmi

	FieldInfo()
	{
	}
	FieldInfo(FieldInfo mi, int base)
	{
		this.code = mi.code;
		this.localStackPos = base;
		this.pc = 0;
		this.name = mi.name;
		this.maxLocal = mi.maxLocal;
		this.maxStack = mi.maxStack;
		// Keeps the source entry so this copy can still reach its other fields.
		this.mi = mi;
	}
}
