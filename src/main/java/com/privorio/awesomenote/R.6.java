package com.privorio.awesomenote;

public final class R {

	public static final class string {
        public static final int app_name=0x7f090000;
        
        public static final int _15_01=0x7f09005a;
        public static final int _15_02=0x7f09005b;
        public static final int _15_03=0x7f09005c;
        public static final int _15_04=0x7f09005d;
        public static final int _15_05=0x7f09018a;
        
        public static final int _16_01=0x7f09005e;
        public static final int _16_01_e=0x7f09005f;
        public static final int _16_02=0x7f090060;
        public static final int _16_03=0x7f090061;
        
        public static final int _17_01=0x7f090062;
        public static final int _17_02=0x7f09038d;
        public static final int _17_03=0x7f09038e;
        public static final int _17_04=0x7f090063;
        
        public static final int _18_01=0x7f090064;
        public static final int _18_02=0x7f090065;
        public static final int _18_02_e=0x7f090066;
        public static final int _18_03=0x7f090067;
        public static final int _18_03_e=0x7f090068;
        public static final int _18_04=0x7f090069;
        
        public static final int _19_01=0x7f09006a;
        public static final int _19_02=0x7f09006b;
        public static final int _19_03=0x7f09006c;
        public static final int _19_03_e=0x7f09006d;
        public static final int _19_06=0x7f09006e;
        public static final int _19_07=0x7f09006f;
        public static final int _19_08=0x7f090070;
        public static final int _19_09=0x7f090071;
        public static final int _19_10=0x7f090072;
        public static final int _19_11=0x7f090073;
        public static final int _19_12=0x7f090074;
        public static final int _19_13=0x7f090075;
        public static final int _19_15=0x7f090076;
        public static final int _19_18=0x7f090077;
        public static final int _19_19=0x7f090078;
        public static final int _19_20=0x7f090079;
        public static final int _19_20_e=0x7f09007a;
        
        public static final int _20_01=0x7f09007b;
        public static final int _20_02=0x7f09007c;
        public static final int _20_03=0x7f09007d;
        
        public static final int _21_01=0x7f09007e;
        public static final int _21_02=0x7f09007f;
        public static final int _21_03=0x7f090080;
        public static final int _21_04=0x7f090081;
        public static final int _21_05=0x7f090082;
        public static final int _21_06=0x7f090083;
        public static final int _21_07=0x7f090084;
        public static final int _21_08=0x7f090085;
        public static final int _21_09=0x7f090086;
        public static final int _21_10=0x7f090087;
        public static final int _21_11=0x7f090088;
        public static final int _21_12=0x7f090089;
        public static final int _21_13=0x7f09008a;
        public static final int _21_14=0x7f09008b;
        public static final int _21_15=0x7f09008c;
        public static final int _21_16=0x7f09008d;
        public static final int _21_17=0x7f090181;
        public static final int _21_18=0x7f090182;
        public static final int _21_19=0x7f090183;
        public static final int _21_20=0x7f090184;
        public static final int _21_21=0x7f090185;
        public static final int _21_22=0x7f090186;
        public static final int _21_23=0x7f090187;
        public static final int _21_24=0x7f090188;
        public static final int _21_25=0x7f090189;
        
        public static final int _22_01=0x7f09008e;
        public static final int _22_02=0x7f09008f;
        public static final int _22_03=0x7f090090;
        public static final int _22_04=0x7f090091;
        public static final int _22_05=0x7f090092;
        public static final int _22_06=0x7f090093;
        public static final int _22_07=0x7f090094;
        public static final int _22_08=0x7f090095;
        public static final int _22_09=0x7f090096;
        public static final int _22_10=0x7f090097;
        public static final int _22_11=0x7f090174;
        public static final int _22_20=0x7f090098;
        public static final int _22_21=0x7f090099;
        public static final int _22_22=0x7f09009a;
        public static final int _22_23=0x7f09009b;
        public static final int _22_24=0x7f09009c;
        public static final int _22_25=0x7f09009d;
        public static final int _22_26=0x7f09009e;
        public static final int _22_27=0x7f09009f;
        public static final int _22_28=0x7f0900a0;
        public static final int _22_29=0x7f0900a1;
        public static final int _22_30=0x7f0900a2;
        public static final int _22_31=0x7f0900a3;
        public static final int _22_32=0x7f0900a4;
        public static final int _22_33=0x7f0900a5;
        public static final int _22_34=0x7f0900a6;
        public static final int _22_35=0x7f0900a7;
        public static final int _22_36=0x7f0900a8;
        public static final int _22_37=0x7f0900a9;
        public static final int _22_38=0x7f0900aa;
        public static final int _22_39=0x7f0900ab;
        public static final int _22_40=0x7f0900ac;
        public static final int _22_41=0x7f0900ad;
        public static final int _22_42=0x7f0900ae;
        public static final int _22_43=0x7f0900af;
        public static final int _22_44=0x7f0900b0;
        public static final int _22_45=0x7f0900b1;
        public static final int _22_46=0x7f0900b2;
        public static final int _22_47=0x7f0900b3;
        public static final int _22_48=0x7f0900b4;
        public static final int _22_49=0x7f0900b5;
        public static final int _22_50=0x7f0900b6;
        public static final int _22_51=0x7f0900b7;
        public static final int _22_52=0x7f0900b8;
        public static final int _22_53=0x7f0900b9;
        public static final int _22_54=0x7f0900ba;
        public static final int _22_55=0x7f0900bb;
        public static final int _22_56=0x7f0900bc;
        public static final int _22_57=0x7f0900bd;
        public static final int _22_58=0x7f0900be;
        public static final int _22_59=0x7f0900bf;
        public static final int _22_60=0x7f0900c0;
        public static final int _22_61=0x7f0900c1;
        public static final int _22_62=0x7f0900c2;
        public static final int _22_63=0x7f0900c3;
        public static final int _22_64=0x7f0900c4;
        
        public static final int _23_01=0x7f0900c5;
        public static final int _23_02=0x7f0900c6;
        public static final int _23_03=0x7f0900c7;
        public static final int _23_04=0x7f0900c8;
        public static final int _23_05=0x7f0900c9;
        public static final int _23_06=0x7f0900ca;
        public static final int _23_07=0x7f0900cb;
        public static final int _23_08=0x7f0900cc;
        public static final int _23_09=0x7f0900cd;
        public static final int _23_10=0x7f0900ce;
        public static final int _23_11=0x7f0900cf;
        public static final int _23_12=0x7f0900d0;
        public static final int _23_13=0x7f0900d1;
        public static final int _23_14=0x7f0900d2;
        public static final int _23_15=0x7f0900d3;
        public static final int _23_16=0x7f0900d4;
        public static final int _23_17=0x7f0900d5;
        public static final int _23_18=0x7f0900d6;
        public static final int _23_19=0x7f0900d7;
        public static final int _23_20=0x7f0900d8;
        public static final int _23_21=0x7f0900d9;
        public static final int _23_22=0x7f0900da;
        public static final int _23_23=0x7f0900db;
        public static final int _23_24=0x7f0900dc;
        public static final int _23_25=0x7f0900dd;
        public static final int _23_26=0x7f0900de;
        
        public static final int _24_01=0x7f0900df;
        public static final int _24_02=0x7f0900e0;
        public static final int _24_03=0x7f0900e1;
        public static final int _24_04=0x7f0900e2;
        public static final int _24_05=0x7f0900e3;
        public static final int _24_06=0x7f0900e4;
        public static final int _24_07=0x7f0900e5;
        public static final int _24_08=0x7f0900e6;
        public static final int _24_09=0x7f0900e7;
        public static final int _24_10=0x7f0900e8;
        
        public static final int _25_07=0x7f0900e9;
        public static final int _25_08=0x7f0900ea;
        public static final int _25_09=0x7f0900eb;
        
        public static final int _26_10=0x7f0900ec;
        public static final int _26_11=0x7f0900ed;
        public static final int _26_12=0x7f0900ee;
        
        public static final int _27_01=0x7f0900ef;
        public static final int _27_02=0x7f0900f0;
        public static final int _27_03=0x7f0900f1;
        public static final int _27_04=0x7f0900f2;
        public static final int _27_05=0x7f0900f3;
        public static final int _27_06=0x7f0900f4;
        public static final int _27_07=0x7f0900f5;
        public static final int _27_08=0x7f0900f6;
        public static final int _27_09=0x7f0900f7;
        public static final int _27_10=0x7f0900f8;
        public static final int _27_11=0x7f0900f9;
        public static final int _27_12=0x7f0900fa;
        public static final int _27_13=0x7f0900fb;
        public static final int _27_14=0x7f0900fc;
        public static final int _27_15=0x7f0900fd;
        public static final int _27_16=0x7f0900fe;
        public static final int _27_17=0x7f0900ff;
        
        public static final int _28_01=0x7f090100;
        public static final int _28_02=0x7f090101;
        public static final int _28_03=0x7f090102;
        public static final int _28_04=0x7f090103;
        public static final int _28_05=0x7f090104;
        public static final int _28_06=0x7f090105;
        public static final int _28_07=0x7f090106;
        public static final int _28_08=0x7f090107;
        public static final int _28_09=0x7f090108;
        public static final int _28_11=0x7f090109;
        public static final int _28_12=0x7f09010a;
        public static final int _28_13=0x7f09010b;
        public static final int _28_14=0x7f09010c;
        public static final int _28_15=0x7f09010d;
        public static final int _28_16=0x7f09010e;
        public static final int _28_17=0x7f09010f;
        public static final int _28_18=0x7f090110;
        public static final int _28_19=0x7f090111;
        public static final int _28_20=0x7f090112;
        public static final int _28_21=0x7f090113;
        public static final int _28_22=0x7f090114;
        public static final int _28_23=0x7f090115;
        public static final int _28_26=0x7f090116;
        public static final int _28_27=0x7f090117;
        public static final int _28_28=0x7f090118;
        public static final int _28_29=0x7f090119;
        public static final int _28_30=0x7f09011a;
        public static final int _28_31=0x7f09011b;
        public static final int _28_32=0x7f09011c;
        public static final int _28_33=0x7f09011d;
        
        public static final int _30_01=0x7f09011e;
        public static final int _30_01_e=0x7f09011f;
        public static final int _30_02=0x7f090120;
        public static final int _30_02_e=0x7f090121;
        public static final int _30_03=0x7f090122;
        public static final int _30_03_e=0x7f090123;
        public static final int _30_04=0x7f090124;
        public static final int _30_04_e=0x7f090125;
        public static final int _30_05=0x7f090126;
        public static final int _30_05_e=0x7f090127;
        public static final int _30_06=0x7f090128;
        public static final int _30_06_e=0x7f090129;
        public static final int _30_07=0x7f09012a;
        public static final int _30_07_e=0x7f09012b;
        public static final int _30_08=0x7f09012c;
        public static final int _30_08_e=0x7f09012d;
        public static final int _30_09=0x7f09012e;
        public static final int _30_09_e=0x7f09038c;
        public static final int _30_10=0x7f09012f;
        public static final int _30_10_e=0x7f090130;
        public static final int _30_11=0x7f090131;
        public static final int _30_12=0x7f090132;
        public static final int _30_12_e=0x7f090133;
        public static final int _30_13=0x7f090134;
        public static final int _30_14=0x7f090135;
        
        public static final int _31_01=0x7f090136;
        public static final int _31_02=0x7f090137;
        public static final int _31_03=0x7f090138;
        public static final int _31_04=0x7f090139;
        public static final int _31_05=0x7f09013a;
        public static final int _31_06=0x7f09013b;
        public static final int _31_07=0x7f09013c;
        public static final int _31_08=0x7f09013d;
        public static final int _31_09=0x7f09013e;
        
        public static final int _32_01=0x7f09013f;
        public static final int _32_02=0x7f090140;
        public static final int _32_03=0x7f090141;
        public static final int _32_04=0x7f090142;
        public static final int _32_05=0x7f090143;
        public static final int _32_06=0x7f090144;
        public static final int _32_07=0x7f090145;
        public static final int _32_08=0x7f090146;
        public static final int _32_09=0x7f090147;
        public static final int _32_10=0x7f090148;
        public static final int _32_11=0x7f090149;
        public static final int _32_12=0x7f090175;
        public static final int _32_13=0x7f090176;
        public static final int _32_14=0x7f090177;
        public static final int _32_15=0x7f090178;
        public static final int _32_16=0x7f090179;
        public static final int _32_17=0x7f09017a;
        public static final int _32_18=0x7f09017b;
        public static final int _32_19=0x7f09018e;
        
        public static final int _33_01=0x7f09014a;
        public static final int _33_02=0x7f09014b;
        public static final int _33_03=0x7f09014c;
        public static final int _33_04=0x7f09014d;
        
        public static final int _34_04=0x7f09014e;
        public static final int _34_06=0x7f09014f;
        public static final int _34_07=0x7f090150;
        public static final int _34_08=0x7f090151;
        public static final int _34_09=0x7f090152;
        public static final int _34_10=0x7f090153;
        public static final int _34_11=0x7f090154;
        public static final int _34_12=0x7f090155;
        public static final int _34_13=0x7f090156;
        public static final int _34_14=0x7f090157;
        public static final int _34_15=0x7f090158;
        public static final int _34_16=0x7f090159;
        public static final int _34_17=0x7f09015a;
        public static final int _34_18=0x7f09015b;
        public static final int _34_19=0x7f09015c;
        public static final int _34_20=0x7f09015d;
        public static final int _34_21=0x7f09015e;
        public static final int _34_22=0x7f09015f;
        public static final int _34_23=0x7f090160;
        public static final int _34_24=0x7f090161;
        public static final int _34_25=0x7f090162;
        public static final int _34_26=0x7f090163;
        public static final int _34_27=0x7f09017c;
        public static final int _34_28=0x7f09017d;
        
        public static final int _35_01=0x7f090164;
        public static final int _35_02=0x7f090165;
        public static final int _35_03=0x7f090166;
        public static final int _35_04=0x7f090167;
        public static final int _35_05=0x7f090168;
        public static final int _35_06=0x7f090169;
        public static final int _35_07=0x7f09016a;
        public static final int _35_08=0x7f09016b;
        public static final int _35_09=0x7f09016c;
        public static final int _35_10=0x7f09016d;
        public static final int _35_11=0x7f09016e;
        
        public static final int _36_01=0x7f09016f;
        public static final int _36_02=0x7f090170;
        
        public static final int _37_01=0x7f09017e;
        public static final int _37_02=0x7f09017f;
        public static final int _37_04=0x7f09018f;
        public static final int _37_05=0x7f090190;
        public static final int _37_06=0x7f090191;
        public static final int _37_06_d=0x7f090192;
        public static final int _37_07=0x7f090193;
        public static final int _37_08=0x7f090194;
        public static final int _37_09=0x7f090195;
        public static final int _37_10=0x7f090196;
        public static final int _37_11=0x7f090197;
        public static final int _37_12=0x7f090198;
        public static final int _37_13=0x7f090199;
        public static final int _37_14=0x7f09019a;
        public static final int _37_15=0x7f09019b;
        public static final int _37_16=0x7f09019c;
        public static final int _37_17=0x7f09019d;
        public static final int _37_18=0x7f09019e;
        public static final int _37_19=0x7f09019f;
        public static final int _37_20=0x7f0901a0;
        public static final int _37_21=0x7f0901a1;
        public static final int _37_23=0x7f0901a2;
        public static final int _37_24=0x7f0901a3;
        
        public static final int _38_01=0x7f0901a4;
        public static final int _38_02=0x7f0901a5;
        public static final int _38_03=0x7f0901a6;
        public static final int _38_04=0x7f0901a7;
        public static final int _38_05=0x7f0901a8;
        public static final int _38_06=0x7f0901a9;
        public static final int _38_07=0x7f0901aa;
        public static final int _38_08=0x7f0901ab;
        public static final int _38_09=0x7f0901ac;
        public static final int _38_10=0x7f0901ad;
        public static final int _38_11=0x7f0901ae;
        public static final int _38_12=0x7f0901af;
        public static final int _38_13=0x7f0901b0;
        public static final int _38_14=0x7f0901b1;
        public static final int _38_15=0x7f0901b2;
        public static final int _38_16=0x7f0901b3;
        public static final int _38_17=0x7f0901b4;
        public static final int _38_18=0x7f0901b5;
        public static final int _38_19=0x7f0901b6;
        public static final int _38_20=0x7f0901b7;
        public static final int _38_21=0x7f0901b8;
        public static final int _38_22=0x7f0901b9;
        public static final int _38_23=0x7f0901ba;
        public static final int _38_24=0x7f0901bb;
        public static final int _38_25=0x7f0901bc;
        public static final int _38_26=0x7f0901bd;
        public static final int _38_27=0x7f0901be;
        public static final int _38_31=0x7f0901bf;
        public static final int _38_32=0x7f0901c0;
        public static final int _38_33=0x7f0901c1;
        public static final int _38_35=0x7f0901c2;
        public static final int _38_36=0x7f0901c3;
        public static final int _38_37=0x7f0901c4;
        public static final int _38_38=0x7f0901c5;
        public static final int _38_39=0x7f0901c6;
        public static final int _38_40=0x7f0901c7;
        
        public static final int _39_01=0x7f0901c8;
        public static final int _39_02=0x7f0901c9;
        public static final int _39_03=0x7f0901ca;
        public static final int _39_04=0x7f0901cb;
        public static final int _39_05=0x7f0901cc;
        public static final int _39_06=0x7f0901cd;
        public static final int _39_07=0x7f0901ce;
        public static final int _39_08=0x7f0901cf;
        public static final int _39_09=0x7f0901d0;
        public static final int _39_10=0x7f0901d1;
        public static final int _39_11=0x7f0901d2;
        public static final int _39_12=0x7f0901d3;
        public static final int _39_20=0x7f0901d4;
        public static final int _39_21=0x7f0901d5;
        public static final int _39_22=0x7f0901d6;
        public static final int _39_23=0x7f0901d7;
        public static final int _39_24=0x7f0901d8;
        public static final int _39_25=0x7f0901d9;
        public static final int _39_26=0x7f0901da;
        public static final int _39_27=0x7f0901db;
        public static final int _39_28=0x7f0901dc;
        public static final int _39_29=0x7f0901dd;
        public static final int _39_30=0x7f0901de;
        public static final int _39_31=0x7f0901df;
        public static final int _39_32=0x7f0901e0;
        public static final int _39_33=0x7f0901e1;
        public static final int _39_34=0x7f0901e2;
        public static final int _39_35=0x7f0901e3;
        public static final int _39_36=0x7f0901e4;
        public static final int _39_37=0x7f0901e5;
        public static final int _39_38=0x7f0901e6;
        public static final int _39_39=0x7f0901e7;
        public static final int _39_40=0x7f0901e8;
        public static final int _39_41=0x7f0901e9;
        public static final int _39_42=0x7f0901ea;
        public static final int _39_43=0x7f0901eb;
        public static final int _39_44=0x7f0901ec;
        public static final int _39_45=0x7f0901ed;
        
        public static final int _40_01=0x7f0901ee;
        public static final int _40_02=0x7f0901ef;
        public static final int _40_03=0x7f0901f0;
        public static final int _40_04=0x7f0901f1;
        
        public static final int _159_01=0x7f090386;
        public static final int _159_02=0x7f090387;
        public static final int _159_03=0x7f090388;
        
        public static final int _160_01=0x7f090389;
        public static final int _160_02=0x7f09038a;
        public static final int _160_03=0x7f09038b;
        
        public static final int daily=0x7f09030a;
        public static final int does_not_repeat=0x7f090309;
        public static final int every_weekday=0x7f09030b;
        public static final int monthly=0x7f09030e;
        public static final int monthly_on_day=0x7f090310;
        public static final int monthly_on_day_count=0x7f09030d;
        public static final int weekly=0x7f09030c;
        public static final int yearly=0x7f090311;
        public static final int yearly_plain=0x7f09030f;
        public static final int custom=0x7f090312;  
	}

	public static final class style {
		/**
		 * Base application theme. 
		 */
		public static final int AppTheme=0x7f0a0000;
        public static final int s_text_quickmemo=0x7f0a0001;
        public static final int s_text_today=0x7f0a0002;
        public static final int s_text_week=0x7f0a0003;
        public static final int s_text_day=0x7f0a0004;
        public static final int s_text_day_nomal=0x7f0a0005;
        public static final int s_text_day_sat=0x7f0a0006;
        public static final int s_text_day_sun=0x7f0a0007;
        public static final int s_text_todo=0x7f0a0008;
        public static final int s_text_todo_1=0x7f0a0009;
        public static final int s_text_todo_0=0x7f0a000a;
        public static final int s_text_all_note=0x7f0a000b;
        public static final int s_text_all_note_num=0x7f0a000c;
        public static final int s_text_xx_note=0x7f0a000d;
        public static final int s_text_xx_note_num=0x7f0a000e;
        public static final int app_calendar_daytxt=0x7f0a000f;
        public static final int app_calendar_dayluntxt=0x7f0a0010;
        
        public static final int Theme_NoBackground=0x7f0a0011;
        public static final int Theme_Holo_Light_NoActionBar_BackgroundTranslucent=0x7f0a0012;
	}

	public static final class styleable {
	    public static final int[] ImageOnlyButton={0x7f010000,0x7f010001};
	    public static final int ImageOnlyButton_resourcePressed = 0;
	    public static final int ImageOnlyButton_resourceNotPressed = 1;
	    					
	    public static final int[] TextButton = { 0x7f010002, 0x7f010003 };
	    public static final int TextButton_buttonPressed = 0;
	    public static final int TextButton_buttonNotPressed = 1;
	}

	public static final class xml {
	    public static final int appwidget_info = 0x7f050000;
	    
        public static final int appwidget_info_3_1 = 0x7f050001;
        public static final int appwidget_info_calendar = 0x7f050002;
        
        public static final int appwidget_thumb  = 0x7f050003;
	}
}
