/*
 * Water categories with their one-byte ids. Gson maps the JSON strings "0" to "4" onto the
 * constants, and getH2OCategory maps a raw byte back, returning NONE for 4 and for any other
 * value, such as 7 or -1.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import com.google.gson.annotations.SerializedName;

public enum H2OCategories {


  @SerializedName("0") HOT_WATER((byte) 0x00),
  @SerializedName("1") COLD_WATER((byte) 0x01),
  @SerializedName("2") RAIN_WATER((byte) 0x02),
  @SerializedName("3") OTHER((byte) 0x03),
  @SerializedName("4") NONE((byte) 0x04);

  private byte categoryId;

  H2OCategories(byte categoryId) {
    this.categoryId = categoryId;
  }

  public byte getCategoryId() {
    return categoryId;
  }

  public static H2OCategories getH2OCategory(byte value){
    switch (value){
      case 0:
        return HOT_WATER;

      case 1:
        return COLD_WATER;

      case 2:
        return RAIN_WATER;

      case 3:
        return OTHER;

      case 4:
      default:
        return NONE;

    }
  }
}
