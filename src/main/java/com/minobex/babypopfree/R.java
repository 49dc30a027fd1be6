package com.minobex.babypopfree;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int prefsCountDisplay=0x7f060000;
        public static final int prefsCountValues=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int button=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int iconfree=0x7f020003;
    }
    public static final class id {
        public static final int buttonPlay=0x7f080007;
        public static final int gameconsole=0x7f080002;
        public static final int mainLayout=0x7f080006;
        public static final int poplayout=0x7f080000;
        public static final int popsurfaceview=0x7f080001;
        public static final int scoreText=0x7f080005;
        public static final int startButton=0x7f080004;
        public static final int timerBar=0x7f080003;
    }
    public static final class layout {
        public static final int babypop=0x7f030000;
        public static final int preference=0x7f030001;
    }
    public static final class raw {
        public static final int pop1=0x7f050000;
        public static final int quirkyfun=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int buttonPlay=0x7f070014;
        public static final int buttonRestart=0x7f07000e;
        public static final int buttonStart=0x7f07000d;
        public static final int gameOver=0x7f070012;
        public static final int gameStart=0x7f070011;
        public static final int menuConfig=0x7f070013;
        public static final int prefsCountSummary=0x7f070004;
        public static final int prefsCountTitle=0x7f070003;
        public static final int prefsEasyTapSummary=0x7f07000a;
        public static final int prefsEasyTapTitle=0x7f070009;
        public static final int prefsFlashSummary=0x7f070002;
        public static final int prefsFlashSummaryOff=0x7f070006;
        public static final int prefsFlashSummaryOn=0x7f070005;
        public static final int prefsFlashTitle=0x7f070001;
        public static final int prefsGameModeSummary=0x7f070010;
        public static final int prefsGameModeTitle=0x7f07000f;
        public static final int prefsVibrateSummary=0x7f070008;
        public static final int prefsVibrateTitle=0x7f070007;
        public static final int toast_adcoming=0x7f070015;
        public static final int toast_pressbacktwice=0x7f07000b;
        public static final int toast_pressmenutwice=0x7f07000c;
    }
    public static final class xml {
        public static final int prefs=0x7f040000;
        public static final int prefs_headers=0x7f040001;
    }
}
