/**
 * Holds the help screen's text as a fixed array with one short string per display line, covering
 * an introduction, the key list and contact lines; some entries start with a T marker, whose
 * handling lies with the code that draws them.
 */
public class HelpText
{
    public static final String[] lines =
    {
        "T《游戏介绍》",
        "经典的空战类游戏，",
        "2009雷电豪华版手",
        "机版来啦，雷电的",
        "玩法，更加艰巨的",
        "挑战，刺激的体验，",
        "游戏音效流畅激昂。",
        "游戏设有2种战机",
        "供玩家选择，每种",
        "战机有多种子弹可",
        "供升级，游戏过程",
        "中玩家可以随意切",
        "换战机。玩家可以",
        "自主配置辅助攻击",
        "火力和两翼机枪。",
        "游戏设置有保存进",
        "度功能，方便玩家",
        "随时随地保存游戏",
        "任务。",
        "T《游戏操作》",
        "T4/左键:左移战机",
        "T6/右键:右移战机",
        "T2/上键:上移战机",
        "T8/下键:下移战机",
        "T5/确定键:必杀技",
        "T7键:辅助火力开关",
        "T9键:机枪火力开关",
        "T#键:音效开关",
        "T左软键:菜单",
        "T右软键:设置战机",
        "T《关于信息》",
        "T发行公司:示例科技",
        "T客服电话:000-",
        "T00000000-0000",
        "T客服邮箱:",
        "Tsupport@mail.example"
    };
}
