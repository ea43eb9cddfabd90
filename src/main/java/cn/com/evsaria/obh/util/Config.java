/*
 * Holds app-wide settings in one lazily created Config object, plus static lookup tables in nested
 * classes. getInstance builds the single Config on its first call. Its module configuration starts
 * as a PanyuModuleConfig. Its version center is created as a GDSVersionCenter on first request,
 * unless a setter supplied one earlier. The nested classes hold Version numbers, a map from
 * category codes to drawable ids with four category lists, and the government-information link
 * lists, each filled once when its class is first loaded.
 */
package cn.com.evsaria.obh.util;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.controller.GDSVersionCenter;
import cn.com.evsaria.obh.controller.IVersionCenter;
import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.entity.OpenGovernmentItem;
import cn.com.evsaria.obh.util.module.ModuleConfig;
import cn.com.evsaria.obh.util.module.PanyuModuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {

    /**
     * Stays null until getInstance first runs; after that, every call returns this same object.
     */
    private static Config instance;

    /**
     * Default module configuration. setModuleConfig replaces it outright, and getModuleConfig
     * returns whatever was set last, including null if null was passed.
     */
    private ModuleConfig moduleConfig = new PanyuModuleConfig();

    /**
     * Null until setPhoneInfo is called; Config only stores and returns this string and never
     * reads it itself.
     */
    private String phoneInfo;

    /**
     * Left null until getVersionCenter or setVersionCenter is called; see getVersionCenter for how
     * the default is chosen.
     */
    private IVersionCenter versionCenter;

    /**
     * Public key-name constant for callers; nothing in Config itself reads it.
     */
    public static final String SHARED_KEY_URL = "netValue";

    /**
     * Mutable static rather than final, so any caller can change it. It starts at 1, the same
     * number as Version.GDS.
     */
    public static int VERSION = 1;


    /**
     * Numeric codes 1 through 7, one per constant. They are compile-time constants, so
     * Config.Version.GDS can be read without any Config or Version instance, even though Version
     * is an inner class.
     */
    public class Version {
        public static final int GDS = 1;
        public static final int SD = 2;
        public static final int LZ = 3;
        public static final int PY = 4;
        public static final int NS = 5;
        public static final int YX = 6;
        public static final int HBT = 7;
    }

    /**
     * Static lookup data, built in the static block the first time the class is used.
     */
    public static class Catogory {
        // 主题分类编码对应的图标
        public static Map<String, Integer> map = new HashMap<String, Integer>();

        /**
         * These four lists start empty, and nothing in Config adds to them.
         */
        public static List<Category> bmfw_azt_categories = new ArrayList<Category>();
        public static List<Category> zjfw_azt_categories = new ArrayList<Category>();
        public static List<Category> grbs_azt_categories = new ArrayList<Category>();
        public static List<Category> qybs_azt_categories = new ArrayList<Category>();

        static {
            // Several codes share one drawable: for example, 01010003, 01020003 and 01030003 all
            // give root_gr_ztfl_jiaoyu. A code that is not listed gives null from map.get, so
            // callers must handle a missing icon.
            map.put("01010001", R.drawable.root_gr_ztfl_sysy);
            map.put("01010002", R.drawable.root_gr_ztfl_hj);
            map.put("01010003", R.drawable.root_gr_ztfl_jiaoyu);    //教育
            map.put("01010004", R.drawable.root_gr_ztfl_by);
            map.put("01010005", R.drawable.root_gr_ztfl_juye);
            map.put("01010006", R.drawable.root_gr_ztfl_ns); //纳税
            map.put("01010007", R.drawable.root_gr_ztfl_sb);
            map.put("01010008", R.drawable.root_gr_ztfl_hy);   //婚姻
            map.put("01010009", R.drawable.root_gr_ztfl_yl);  //医疗
            map.put("01010010", R.drawable.root_gr_ztfl_crj);   //出入境
            map.put("01010011", R.drawable.root_gr_ztfl_shjz); //社会救助
            map.put("01010012", R.drawable.root_gr_ztfl_zf);
            map.put("01010013", R.drawable.root_gr_ztfl_sfgz); //司法公证
            map.put("01010014", R.drawable.root_gr_ztfl_swbz);
            map.put("01010015", R.drawable.root_gr_ztfl_zyzg);
            map.put("01010016", R.drawable.root_gr_ztfl_xfwq);
            map.put("01010017", R.drawable.root_gr_ztfl_jt);
            map.put("01010018", R.drawable.root_gr_ztfl_whty);
            map.put("01010019", R.drawable.root_gr_ztfl_zscq);
            map.put("01010020", R.drawable.root_gr_ztfl_mzzj);
            map.put("01010021", R.drawable.root_gr_ztfl_qt);

            // The codes in this group map to root_qy_ztfl drawables, except the last entry,
            // 02010025, which reuses root_gr_ztfl_qt.
            map.put("02010001",R.drawable.root_qy_ztfl_slbg);   //设立变更
            map.put("02010002",R.drawable.root_qy_ztfl_njns);   //纳税
            map.put("02010003",R.drawable.root_qy_ztfl_cwsw);
            map.put("02010004",R.drawable.root_qy_ztfl_zyzb);
            map.put("02010005",R.drawable.root_qy_ztfl_lxsp);
            map.put("02010006",R.drawable.root_qy_ztfl_zzrz);   //资质认证
            map.put("02010007",R.drawable.root_qy_ztfl_jrtz);   //金融投资
            map.put("02010008",R.drawable.root_qy_ztfl_dwjl);
            map.put("02010009",R.drawable.root_qy_ztfl_sfgz);   //司法
            map.put("02010010", R.drawable.root_qy_ztfl_jsgl);  //建设管理
            map.put("02010011", R.drawable.root_qy_ztfl_ldbz);  //劳动保障
            map.put("02010012", R.drawable.root_qy_ztfl_rlzy);  //人力资源
            map.put("02010013", R.drawable.root_qy_ztfl_zljc);  //质量监测
            map.put("02010014", R.drawable.root_qy_ztfl_aqfh);  //安全防火
            map.put("02010015", R.drawable.root_qy_ztfl_hblh);
            map.put("02010016", R.drawable.root_qy_ztfl_tdfc);
            map.put("02010017", R.drawable.root_qy_ztfl_wwbh);
            map.put("02010018", R.drawable.root_qy_ztfl_xwgd);
            map.put("02010019",R.drawable.root_qy_ztfl_jtys);   //交通运输
            map.put("02010020", R.drawable.root_qy_ztfl_nlmy);
            map.put("02010021",R.drawable.root_qy_ztfl_slsw);   //水利水务
            map.put("02010022", R.drawable.root_qy_ztfl_ylws);
            map.put("02010023",R.drawable.root_qy_ztfl_zscq);   //知识产权
            map.put("02010024",R.drawable.root_qy_ztfl_pczx);
            map.put("02010025", R.drawable.root_gr_ztfl_qt);  //其它

            // The 0103 group here and the 0102 group below repeat entries 0001 to 0011 of the 0101
            // group, with the same drawables.
            map.put("01030001", R.drawable.root_gr_ztfl_sysy);
            map.put("01030002", R.drawable.root_gr_ztfl_hj);
            map.put("01030003", R.drawable.root_gr_ztfl_jiaoyu);    //教育
            map.put("01030004", R.drawable.root_gr_ztfl_by);

            map.put("01030005", R.drawable.root_gr_ztfl_juye);
            map.put("01030006", R.drawable.root_gr_ztfl_ns); //纳税
            map.put("01030007", R.drawable.root_gr_ztfl_sb);

            map.put("01030008", R.drawable.root_gr_ztfl_hy);   //婚姻
            map.put("01030009", R.drawable.root_gr_ztfl_yl);  //医疗
            map.put("01030010", R.drawable.root_gr_ztfl_crj);   //出入境
            map.put("01030011", R.drawable.root_gr_ztfl_shjz); //社会救助


            map.put("01020001", R.drawable.root_gr_ztfl_sysy);
            map.put("01020002", R.drawable.root_gr_ztfl_hj);
            map.put("01020003", R.drawable.root_gr_ztfl_jiaoyu);    //教育
            map.put("01020004", R.drawable.root_gr_ztfl_by);

            map.put("01020005", R.drawable.root_gr_ztfl_juye);
            map.put("01020006", R.drawable.root_gr_ztfl_ns); //纳税
            map.put("01020007", R.drawable.root_gr_ztfl_sb);

            map.put("01020008", R.drawable.root_gr_ztfl_hy);   //婚姻
            map.put("01020009", R.drawable.root_gr_ztfl_yl);  //医疗
            map.put("01020010", R.drawable.root_gr_ztfl_crj);   //出入境
            map.put("01020011", R.drawable.root_gr_ztfl_shjz); //社会救助


            // The 0202 group repeats entries 0001 to 0009 of the 0201 group. The 0204 group
            // repeats them too and adds 0010 and 0011, which point at the same drawable as 0009.
            map.put("02020001",R.drawable.root_qy_ztfl_slbg);   //设立变更
            map.put("02020002",R.drawable.root_qy_ztfl_njns);   //纳税
            map.put("02020003",R.drawable.root_qy_ztfl_cwsw);
            map.put("02020004",R.drawable.root_qy_ztfl_zyzb);
            map.put("02020005",R.drawable.root_qy_ztfl_lxsp);
            map.put("02020006",R.drawable.root_qy_ztfl_zzrz);   //资质认证
            map.put("02020007",R.drawable.root_qy_ztfl_jrtz);   //金融投资
            map.put("02020008",R.drawable.root_qy_ztfl_dwjl);
            map.put("02020009",R.drawable.root_qy_ztfl_sfgz);   //司法

            map.put("02040001", R.drawable.root_qy_ztfl_slbg);   //设立变更
            map.put("02040002", R.drawable.root_qy_ztfl_njns);   //纳税
            map.put("02040003", R.drawable.root_qy_ztfl_cwsw);

            map.put("02040004", R.drawable.root_qy_ztfl_zyzb);
            map.put("02040005", R.drawable.root_qy_ztfl_lxsp);
            map.put("02040006", R.drawable.root_qy_ztfl_zzrz);   //资质认证
            map.put("02040007", R.drawable.root_qy_ztfl_jrtz);   //金融投资
            map.put("02040008", R.drawable.root_qy_ztfl_dwjl);
            map.put("02040009", R.drawable.root_qy_ztfl_sfgz);   //司法
            map.put("02040010", R.drawable.root_qy_ztfl_sfgz);   //司法
            map.put("02040011", R.drawable.root_qy_ztfl_sfgz);   //司法
        }
    }

    /**
     * Fixed title-and-link lists, built in the static initializer: five entries for the SD list
     * and two for the PY list. They are public static ArrayLists, so every caller shares and can
     * modify the same list.
     */
    public static class ZWGK {

        public static List<OpenGovernmentItem> zwgk_SDitem = new ArrayList<OpenGovernmentItem>();
        public static List<OpenGovernmentItem> zwgk_PYitem = new ArrayList<OpenGovernmentItem>();

        static {
            zwgk_SDitem.add(new OpenGovernmentItem("政府信息公开指南", "http://www.shunde.gov.cn/zwgk/?id=101"));
            zwgk_SDitem.add(new OpenGovernmentItem("政府信息公开目录", "http://zwgk.shunde.gov.cn/"));
            zwgk_SDitem.add(new OpenGovernmentItem("政府信息公开工作年度报告", "http://www.shunde.gov.cn/sdpubgov/xxgkml/?id=108"));
            zwgk_SDitem.add(new OpenGovernmentItem("政府信息公依申请公开", "http://ysq.shunde.gov.cn/"));
            zwgk_SDitem.add(new OpenGovernmentItem("政府信息公开意见箱", "http://yjx.shunde.gov.cn/"));

            zwgk_PYitem.add(new OpenGovernmentItem("政务动态", "http://spzxwx.panyu.gov.cn/PanyuWeixin/news/search?type=0&folder_code='438_517_537','438_592_588_596'"));
            zwgk_PYitem.add(new OpenGovernmentItem("通知公告", "http://spzxwx.panyu.gov.cn/PanyuWeixin/news/search?type=1&folder_code='438_517_538','438_440_472'"));
        }
    }

    /**
     * Lazily creates the Config on the first call and hands back that same object on every later
     * call.
     */
    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public void setModuleConfig(ModuleConfig moduleConfig) {
        this.moduleConfig = moduleConfig;
    }

    public ModuleConfig getModuleConfig() {
        return moduleConfig;
    }

    public void setPhoneInfo(String info) {
        phoneInfo = info;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    /**
     * A GDSVersionCenter is built only when no center is set, so a center passed to
     * setVersionCenter before the first call is used instead. Setting null makes the next call
     * build a new GDSVersionCenter.
     */
    public IVersionCenter getVersionCenter() {
        if (versionCenter == null) {
            versionCenter = new GDSVersionCenter();
        }
        return versionCenter;
    }

    public void setVersionCenter(IVersionCenter versionCenter) {
        this.versionCenter = versionCenter;
    }
}
