/*
 * Immutable value that holds one saved poster template: its background description, font settings,
 * text size and color, creation time, export size and label, image-background flag, and layers as
 * JSON. equals compares all thirteen fields. hashCode combines them in the same order with the
 * multiplier 31. toString labels the value SavedTemplate.
 */
package app.ui;

import java.util.Objects;

public final class TemplateRecord {
   public final String id;
   public final String name;
   public final String bgDesc;
   public final int fontResId;
   public final String fontPath;
   public final float textSize;
   public final int textColor;
   public final long createdAt;
   public final int exportWidth;
   public final int exportHeight;
   public final String exportLabel;
   public final boolean isImageBg;
   public final String layersJson;

   public TemplateRecord(String id, String name, String bgDesc, int fontResId, String fontPath, float textSize, int textColor, long createdAt, int exportWidth, int exportHeight, String exportLabel, boolean isImageBg, String layersJson) {
      this.id = id;
      this.name = name;
      this.bgDesc = bgDesc;
      this.fontResId = fontResId;
      this.fontPath = fontPath;
      this.textSize = textSize;
      this.textColor = textColor;
      this.createdAt = createdAt;
      this.exportWidth = exportWidth;
      this.exportHeight = exportHeight;
      this.exportLabel = exportLabel;
      this.isImageBg = isImageBg;
      this.layersJson = layersJson;
   }

   @Override
   public boolean equals(Object other) {
      // The fields are checked in declaration order and the first mismatch returns false.
      // Reference fields go through Objects.equals, so nulls compare safely here.
      if (this == other) {
         return true;
      } else if (!(other instanceof TemplateRecord)) {
         return false;
      } else {
         TemplateRecord record = (TemplateRecord)other;
         if (!Objects.equals(this.id, record.id)) {
            return false;
         } else if (!Objects.equals(this.name, record.name)) {
            return false;
         } else if (!Objects.equals(this.bgDesc, record.bgDesc)) {
            return false;
         } else if (this.fontResId != record.fontResId) {
            return false;
         } else if (!Objects.equals(this.fontPath, record.fontPath)) {
            return false;
         } else if (Float.compare(this.textSize, record.textSize) != 0) {
            return false;
         } else if (this.textColor != record.textColor) {
            return false;
         } else if (this.createdAt != record.createdAt) {
            return false;
         } else if (this.exportWidth != record.exportWidth) {
            return false;
         } else if (this.exportHeight != record.exportHeight) {
            return false;
         } else if (!Objects.equals(this.exportLabel, record.exportLabel)) {
            return false;
         } else if (this.isImageBg != record.isImageBg) {
            return false;
         } else {
            return Objects.equals(this.layersJson, record.layersJson);
         }
      }
   }

   @Override
   public int hashCode() {
      // Each step computes (fieldHash + result) * 31, and int overflow wraps silently. For
      // example, if the id hashes to 1 and the name to 2, the result is 31 after the id and (2 +
      // 31) * 31 = 1023 after the name. id, name, bgDesc, exportLabel and layersJson call hashCode
      // directly, so they must be non-null here even though equals accepts null.
      int result = this.id.hashCode() * 31;
      result = (this.name.hashCode() + result) * 31;
      result = (this.bgDesc.hashCode() + result) * 31;
      result = (Integer.hashCode(this.fontResId) + result) * 31;
      String fontPath = this.fontPath;
      int fontPathHash;
      // fontPath is the only reference field guarded against null, and a null fontPath adds 0.
      if (fontPath == null) {
         fontPathHash = 0;
      } else {
         fontPathHash = fontPath.hashCode();
      }

      result = (result + fontPathHash) * 31;
      result = (Float.hashCode(this.textSize) + result) * 31;
      result = (Integer.hashCode(this.textColor) + result) * 31;
      // Long.hashCode XORs the high and low 32 bits of createdAt into an int.
      result = (Long.hashCode(this.createdAt) + result) * 31;
      result = (Integer.hashCode(this.exportWidth) + result) * 31;
      result = (Integer.hashCode(this.exportHeight) + result) * 31;
      result = (this.exportLabel.hashCode() + result) * 31;
      result = (Boolean.hashCode(this.isImageBg) + result) * 31;
      return this.layersJson.hashCode() + result;
   }

   @Override
   public String toString() {
      // String concatenation prints a null field as "null" instead of throwing.
      return "SavedTemplate(id=" + this.id + ", name=" + this.name + ", bgDesc=" + this.bgDesc + ", fontResId=" + this.fontResId + ", fontPath=" + this.fontPath + ", textSize=" + this.textSize + ", textColor=" + this.textColor + ", createdAt=" + this.createdAt + ", exportWidth=" + this.exportWidth + ", exportHeight=" + this.exportHeight + ", exportLabel=" + this.exportLabel + ", isImageBg=" + this.isImageBg + ", layersJson=" + this.layersJson + ")";
   }
}
