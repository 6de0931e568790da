/**
 * Stores one menu level as parallel arrays indexed by item position, linked to its parent and
 * child levels; setString fills one item's caption, description and parameter from a single
 * newline-separated string.
 */
class MenuList
{
	MenuList	parent;
	String[]	caption;
	String[]	description;
	String[]	parameter;
	MenuList[]	child;
	boolean[]	checked;
	boolean[]	hideFlag;		//	非表示制御用
	int scrollType;
	int[]		useIcon;		//	アイコンを表示する
	int			cursor = 0;
	int			offset = 0;
	String[]	subMenu;
	boolean		resetCursorPos;	//	別の階層に行く場合にはカーソルをリセットする
	boolean		isJigletData;

	MenuList(MenuList parent, int size)
	{
		this.parent		= parent;
		this.caption	= new String[size];
		this.description= new String[size];
		this.parameter	= new String[size];
		this.child		= new MenuList[size];
		this.hideFlag	= new boolean[size];
		this.useIcon	= new int[size];
		this.resetCursorPos = true;
	}

	//	改行区切りの文字列を 名称\n説明\nパラメータ に分割する
	void setString(String s, int pos)
	{
		// Needs at least two newlines; with fewer, b becomes -1 and substring throws. For example,
		// "A\nB\nC" yields caption A, description B and parameter C.
		int a = s.indexOf('\n');
		int b = s.indexOf('\n', a+1);
		caption[pos]	=	s.substring(0, a);
		description[pos]=	s.substring(a+1, b);
		parameter[pos]	=	s.substring(b+1);

		//	Portugues の綴りを補正する
		caption[pos]	= getPortugueseStr(caption[pos]);
		description[pos]= getPortugueseStr(description[pos]);
		parameter[pos]	= getPortugueseStr(parameter[pos]);
	}
	String getPortugueseStr(String str)
	{
		if (str.indexOf("Portugues") >= 0)
		{
			// Skips the 7 letters of "Portugu" and replaces the next character with ê, so
			// "Portugues" becomes "Português".
			int pos = str.indexOf("Portugu") + 7;
			String str1 =str.substring(0, pos);
			String str2 =str.substring(pos+1);	//	置き換える1文字の次
			str = str1 + (char)0xEA + str2;		//	ê
		}
		return	str;
	}
}
