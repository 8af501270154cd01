package com.valrolin.clicklakfree;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int syncFrequency=0x7f050000;
        public static final int syncFrequencyValues=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int backgroud=0x7f020000;
        public static final int backgroudf=0x7f020001;
        public static final int button=0x7f020002;
        public static final int clicklackicon=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int takingpicture=0x7f020005;
    }
    public static final class id {
        public static final int imageView1=0x7f090001;
        public static final int menu_settings=0x7f090003;
        public static final int settings=0x7f090002;
        public static final int takepicture=0x7f090000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int settings=0x7f080000;
    }
    public static final class string {
        public static final int advancedTitle=0x7f060018;
        public static final int app_name=0x7f060000;
        public static final int basicTitle=0x7f060019;
        public static final int cameraError=0x7f06002d;
        public static final int deviceOrientationDialog=0x7f06001c;
        public static final int deviceOrientationSummary=0x7f06001b;
        public static final int deviceOrientationTitle=0x7f06001a;
        public static final int effectModeDialog=0x7f06001f;
        public static final int effectModeSummary=0x7f06001e;
        public static final int effectModeTitle=0x7f06001d;
        public static final int flashModeDialog=0x7f06002b;
        public static final int flashModeSummary=0x7f060029;
        public static final int flashModeTitle=0x7f06002a;
        public static final int focusModeDialog=0x7f060022;
        public static final int focusModeSummary=0x7f060021;
        public static final int focusModeTitle=0x7f060020;
        public static final int hello_world=0x7f060002;
        public static final int menu_settings=0x7f060003;
        public static final int notiPictureTaken=0x7f060030;
        public static final int notiPictureTitle=0x7f060031;
        public static final int openImage=0x7f060012;
        public static final int openImageSummary=0x7f060013;
        public static final int openImageTitle=0x7f060034;
        public static final int pictureResolutionDialog=0x7f060028;
        public static final int pictureResolutionSummary=0x7f060027;
        public static final int pictureResolutionTitle=0x7f060026;
        public static final int pictureTaken=0x7f06002e;
        public static final int pref_send_report=0x7f060005;
        public static final int pref_send_report_summary=0x7f060006;
        public static final int pref_sync_frequency=0x7f060007;
        public static final int pref_sync_frequency_summary=0x7f060008;
        public static final int pref_update_setting=0x7f06000c;
        public static final int pref_user_name=0x7f060009;
        public static final int pref_user_name_summary=0x7f06000a;
        public static final int pref_user_profile=0x7f06000b;
        public static final int savingPicture=0x7f06002f;
        public static final int sceneModeDialog=0x7f060025;
        public static final int sceneModeSummary=0x7f060024;
        public static final int sceneModeTitle=0x7f060023;
        public static final int settings_desc=0x7f06000d;
        public static final int showNotification=0x7f060016;
        public static final int showNotificationSummary=0x7f060017;
        public static final int showNotificationTitle=0x7f060036;
        public static final int showToast=0x7f060014;
        public static final int showToastSummary=0x7f060015;
        public static final int showToastTitle=0x7f060035;
        public static final int takingPicture=0x7f06002c;
        public static final int tapToOpen=0x7f060032;
        public static final int text_widget=0x7f060001;
        public static final int title_activity_main=0x7f060004;
        public static final int useSound=0x7f060010;
        public static final int useSoundSummary=0x7f060011;
        public static final int useSoundTitle=0x7f060033;
        public static final int useVibratorSummary=0x7f06000e;
        public static final int useVibratorTitle=0x7f06000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int camerawidget=0x7f040000;
        public static final int settings=0x7f040001;
    }
}
