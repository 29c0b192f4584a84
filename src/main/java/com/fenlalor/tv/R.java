package com.fenlalor.tv;

public final class R {

    public static final class anim {
        public static int slide_down = 2130772010;
        public static int slide_up = 2130772011;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131099688;
        public static int md_theme_light_onPrimary = 2131100225;
        public static int md_theme_light_onPrimaryContainer = 2131100226;
        public static int md_theme_light_onSecondary = 2131100227;
        public static int md_theme_light_primary = 2131100228;
        public static int md_theme_light_primaryContainer = 2131100229;
        public static int md_theme_light_secondary = 2131100230;
        public static int md_theme_light_secondaryContainer = 2131100231;
        public static int seed = 2131100313;
        public static int white = 2131100323;

        private color() {
        }
    }

    public static final class drawable {
        public static int banyuan = 2131230842;
        public static int ic_launcher_background = 2131230942;
        public static int ic_launcher_foreground = 2131230943;
        public static int indicator_my_dialog = 2131230952;

        private drawable() {
        }
    }

    public static final class id {
        public static int DownloadItem_v = 2131361796;
        public static int VideoDownloadListActivity_v = 2131361807;
        public static int actor = 2131361866;
        public static int bb = 2131361890;
        public static int byrecy = 2131361905;
        public static int byrecy1 = 2131361906;
        public static int byrecy2 = 2131361907;
        public static int byrecy3 = 2131361908;
        public static int byrecy4 = 2131361909;
        public static int byrecy5 = 2131361910;
        public static int byrecyxianlu = 2131361911;
        public static int card1 = 2131361916;
        public static int cardview1 = 2131361917;
        public static int cardview5 = 2131361918;
        public static int cardview6 = 2131361919;
        public static int checkbox = 2131361931;
        public static int content = 2131361945;
        public static int dele = 2131361994;
        public static int down = 2131362010;
        public static int downlook = 2131362011;
        public static int edit = 2131362027;
        public static int end = 2131362031;
        public static int end_gb = 2131362033;
        public static int ends = 2131362035;
        public static int fk = 2131362105;
        public static int fx = 2131362113;
        public static int hold = 2131362130;
        public static int imageview1 = 2131362142;
        public static int jd = 2131362155;
        public static int jdt1 = 2131362156;
        public static int jianjie = 2131362157;
        public static int kp1 = 2131362160;
        public static int lb1 = 2131362163;
        public static int lin_xxbj = 2131362167;
        public static int line1 = 2131362168;
        public static int linear1 = 2131362171;
        public static int linear2 = 2131362172;
        public static int linear3 = 2131362173;
        public static int linear4 = 2131362174;
        public static int linear_banyuan = 2131362175;
        public static int linear_click1 = 2131362176;
        public static int lishi = 2131362177;
        public static int pager = 2131362271;
        public static int pingfen = 2131362285;
        public static int play = 2131362287;
        public static int player = 2131362288;
        public static int qiehuan = 2131362304;
        public static int relativelayout1 = 2131362309;
        public static int sc_tx = 2131362320;
        public static int sc_xxbj = 2131362321;
        public static int seek = 2131362353;
        public static int set = 2131362357;
        public static int size = 2131362365;
        public static int sou = 2131362373;
        public static int sousuo = 2131362374;
        public static int stackLabelView = 2131362388;
        public static int stackLabelView1 = 2131362389;
        public static int stackLabelView2 = 2131362390;
        public static int tablay = 2131362406;
        public static int text1 = 2131362421;
        public static int text2 = 2131362422;
        public static int textzk = 2131362438;
        public static int time = 2131362439;
        public static int title = 2131362440;
        public static int title1 = 2131362441;
        public static int tx = 2131362466;
        public static int tx1 = 2131362467;
        public static int type = 2131362470;
        public static int update = 2131362475;
        public static int url = 2131362476;
        public static int video_tx = 2131362482;
        public static int view_bottom = 2131362483;
        public static int vodcontent = 2131362492;
        public static int wb = 2131362494;
        public static int wb1 = 2131362495;
        public static int wb2 = 2131362496;
        public static int wb3 = 2131362497;
        public static int wb4 = 2131362498;
        public static int wb5 = 2131362499;
        public static int wb6 = 2131362500;
        public static int wbjishu = 2131362501;
        public static int ws = 2131362518;
        public static int xianl = 2131362521;
        public static int xianlu = 2131362522;
        public static int xj = 2131362523;
        public static int xl = 2131362524;
        public static int xxbj = 2131362528;
        public static int xxbj1 = 2131362529;
        public static int xxbj2 = 2131362530;
        public static int xxbj3 = 2131362531;
        public static int xxbj4 = 2131362532;
        public static int xxbj5 = 2131362533;
        public static int xxbj6 = 2131362534;
        public static int xxbj_guanjianci = 2131362535;
        public static int xxbj_lishi = 2131362536;
        public static int xxbj_ls = 2131362537;
        public static int xxbj_ls1 = 2131362538;
        public static int xxbj_remen = 2131362539;
        public static int xxbj_sou_list = 2131362540;
        public static int xxbj_top = 2131362541;
        public static int zt = 2131362543;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_downloadlist = 2131558445;
        public static int activity_ls_history = 2131558446;
        public static int activity_main = 2131558447;
        public static int activity_player = 2131558448;
        public static int activity_sc_collect = 2131558449;
        public static int activity_search = 2131558450;
        public static int activity_set = 2131558451;
        public static int activity_video_player = 2131558452;
        public static int download_item = 2131558469;
        public static int editer_dialog = 2131558470;
        public static int editor_bottom_dialog = 2131558471;
        public static int faxian_item = 2131558483;
        public static int fenlei_item = 2131558484;
        public static int fenlei_layout_view = 2131558485;
        public static int fenlei_vertical_item = 2131558486;
        public static int fragment_faxian = 2131558487;
        public static int fragment_fenlei = 2131558488;
        public static int fragment_home = 2131558489;
        public static int fragment_home_list = 2131558490;
        public static int fragment_wode = 2131558491;
        public static int home_item_title = 2131558492;
        public static int home_item_title_list = 2131558493;
        public static int item = 2131558494;
        public static int items = 2131558495;
        public static int myapp_dialog = 2131558551;
        public static int play_down_list_dialog = 2131558567;
        public static int play_item = 2131558568;
        public static int play_items = 2131558569;
        public static int play_list_dialog = 2131558570;
        public static int player_dialog = 2131558580;
        public static int search_left_item = 2131558584;
        public static int search_tem = 2131558585;
        public static int set_item = 2131558589;
        public static int update_dialog = 2131558593;
        public static int wode_set_item = 2131558594;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int dele = 2131689472;
        public static int down = 2131689473;
        public static int end = 2131689474;
        public static int ends = 2131689475;
        public static int fankui = 2131689476;
        public static int fenx = 2131689477;
        public static int fenxiang = 2131689478;
        public static int fl2 = 2131689479;
        public static int fx = 2131689480;
        public static int fx2 = 2131689481;
        public static int guanyu = 2131689482;
        public static int ic_launcher = 2131689483;
        public static int ic_launcher_round = 2131689484;
        public static int live = 2131689516;
        public static int live2 = 2131689517;
        public static int logo = 2131689518;
        public static int ls = 2131689519;
        public static int lsfl = 2131689520;
        public static int qsn = 2131689522;
        public static int rizhi = 2131689523;
        public static int rmfl = 2131689524;
        public static int sc1 = 2131689525;
        public static int sc2 = 2131689526;
        public static int setting = 2131689527;
        public static int ss = 2131689528;
        public static int sy = 2131689529;
        public static int update = 2131689530;
        public static int video = 2131689531;
        public static int wangge = 2131689532;
        public static int wod = 2131689533;
        public static int wodeqq = 2131689534;
        public static int xianxing = 2131689535;
        public static int xl = 2131689536;
        public static int xq = 2131689537;
        public static int yingyin = 2131689539;
        public static int youjt = 2131689540;
        public static int zhanweitu = 2131689541;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_FenlaLorTV = 2131886194;
        public static int Theme_FenlaLorTV = 2131886728;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;
        public static int file_provider = 2132017155;
        public static int network_config = 2132017156;

        private xml() {
        }
    }

    private R() {
    }
}
