package com.example.babyiren;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050002;

    public static int purple_200 = 0x7f050010;

    public static int purple_500 = 0x7f050011;

    public static int purple_700 = 0x7f050012;

    public static int teal_200 = 0x7f050014;

    public static int teal_700 = 0x7f050015;

    public static int white = 0x7f050018;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f070059;

    public static int ic_launcher_foreground = 0x7f07005a;

    public static int iren_logo = 0x7f07005b;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_foreground = 0x7f0c0001;

    public static int ic_launcher_round = 0x7f0c0002;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0e0001;

    public static int voucher = 0x7f0e0002;

    private string() {}
  }

  public static final class style {
    public static int Theme_BABYIREN = 0x7f0f002f;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;

    private xml() {}
  }
}
