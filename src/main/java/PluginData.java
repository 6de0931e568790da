import javax.microedition.lcdui.Image;

class PluginData
{
	int id;
	int length;					//	jar容量
	String name;				//	プラグイン名称
	String className;			//	クラス名称
	String version;				//	プラグインバージョン
	int spLen;					//	持続時間
	int type;					//	プラグイン動作タイプ
	String jigletVer;			//	対応可能なJigletのバージョン
	String multiTask;			//	多重起動の許可を得ているかどうか
	String dlURL;				//	ダウンロードURL
	Image icon;					//	アイコン用のデータ捕捉
	byte[] iconBytes;			//	アイコンデータ一時捕捉
	String vender;				//	作者名
	String description;
	String nameJA;				//	プラグイン日本語化
	String venderJA;			//	作者日本語化
	String descriptionJA;		//	プラグイン説明日本語化
	String nameEN;				//	プラグイン英語化
	String venderEN;			//	作者英語化
	String descriptionEN;		//	プラグイン説明英語化
	boolean isSD = false;		//	SDカードのプラグインであるかどうかのフラグ
	
	/**
	 * Text fields start empty rather than null so they can be compared or joined without null
	 * checks; icon and iconBytes stay null.
	 */
	PluginData()
	{
		name = "";
		className = "";
		version = "";
		jigletVer = "";
		multiTask = "";
		dlURL = "";
		vender = "";
		description = "";
		nameJA = "";
		venderJA = "";
		descriptionJA = "";
		nameEN = "";
		venderEN = "";
		descriptionEN = "";
	}
}
