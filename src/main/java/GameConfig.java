/*
 * Holds billing and promotion settings: the unit price, dialog texts for each paid offer, and
 * channel, version and more-games address values. The text arrays are built once, when the class
 * initializes, using unitPrice as it stands then. initConfig later overwrites the channel, version
 * and address with values from SmsConfig and passes the MIDlet to SmsDialog. Until it runs,
 * sdkChannel and sdkVersion stay empty strings.
 */
import javax.microedition.midlet.MIDlet;

/**
 * 游戏配置类
 *
 */
public class GameConfig {
	
	public static String sdkChannel = "";
	public static String sdkVersion = "";
	/**
	 * Price per message; the arrays below copy it into their text at class initialization, so
	 * changing it afterwards leaves them unchanged.
	 */
	public static int unitPrice = 2;
	
	public static final String[] vipWarMachineTexts = new String[] {                
        "发送1条短信开启",
        "VIP战机，" + unitPrice + "元/条",
        "VIP战机速度更快，", 
        "攻击力更强，开启", 
        "后游戏中可以随意", 
        "切换战机，一次开", 
        "启永久有效。"};
        
	/**
	 * Shows the total for the three required messages, unitPrice times 3, which is 6 at the
	 * default price of 2.
	 */
	public static final String[] oneTimeActivationTexts = new String[] {                    
        "该游戏一次性激活",
        "收费，激活支付信",
        "息费" + (unitPrice * 3) + "元，连续发送",
        "3条短信，"+unitPrice+"元/条",
        "(不含通信息)客服",
        "020-00000000-",
        "0000，是否开始",
        "激活？"};
        
	public static final String[] activatedTexts = new String[] {
        "游戏已经激活，系",
        "统已经保存您的激",
        "活信息，谢谢您的",
        "支持！请注意适时",
        "保存游戏。"};
        
	public static final String[] paymentSuccessTexts = new String[] {
        "付费操作成功，系",
        "统已经处理您的付",
        "费信息，谢谢您的",
        "支持！请注意适时",
        "保存游戏。"};
        
	public static final String[] repeatStartTexts = new String[] {
        "是否厌倦重新开",
        "始游戏？您只需",
        "发送1条短信",
        "(" + unitPrice + "元/条)就能",
        "原地复活，保留",
        "当前积分和游戏",
        "进度。"};
        
	public static final String[] saveGameTexts = new String[] {
        "你尚未开启刻录硬",
        "盘，暂时无法保存",
        "游戏。您只需发送",
        "1条短信("+unitPrice+"元/条)",
        "就能开启刻录硬盘，",
        "随时随地保存游戏，",
        "一次开启永久有效。"};
        
	public static final String[] bigDrawTexts = new String[] {
        "大招次数已用完，",
        "您可以发送1条短",
        "信(" + unitPrice + "元/条)购买9" ,
        "次大招机会，是否",
        "支付？"};
        
	public static final String[] assistFireTexts = new String[] {
        "发送1条短信开启",
        "两翼辅助火力，短",
        "信资费" + unitPrice + "元/条，",
        "获得更强火力支援，",
        "开启后永久有效。",
        "辅助火力可随主火",
        "力升级，最高可升",
        "到7级，当前为1级。"};
        
	public static final String[] machineGunFireTexts = new String[] {
        "发送1条短信开启",
        "两翼机枪火力，短",
        "信资费" + unitPrice + "元/条，",
        "获得更强火力支援，",
        "开启后永久有效。",
        "两翼机枪可随主火",
        "力升级，最高可升",
        "到7级，当前为1级。"}; 
              
	public static final String[] freeDownloadTexts = new String[] {
        "免费下载更多精品",
        "游戏，请点击访问",
        "(免费)"};
        
	public static String moreGamesUrl = "http://downloads.example/d.jsp?d=18910";
	
	public static void initConfig(MIDlet midlet) {
		SmsDialog.setMidlet(midlet);
		SmsConfig sc = new SmsConfig(midlet);
        sdkChannel = sc.getSmsDest2();
        sdkVersion = sc.getSmsCode2();
        String term = sc.getTerm();
        // A null term or one shorter than two characters is ignored; otherwise it is appended to
        // the version code.
        if (term != null && term.length() >= 2) {
            sdkVersion += term;
        }
        String url = sc.getUrl();
        // The default address is kept unless the configuration supplies one of at least two
        // characters.
        if (url != null && url.length() >= 2) {
            moreGamesUrl = url;
        }
	}
}
