/*
 * Fills several single-method roles at once. It is a JSON reader that builds a ThreadRecord from
 * name, importance and frames, a dependency factory whose target depends on kind, a
 * checked-function adapter and a system-settings lookup. The static helpers compute a scaled
 * offset, join strings and throw exceptions for callers elsewhere. Only kind is stored, and only
 * create reads it.
 */
package app.transport;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.JsonReader;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.smaato.sdk.video.fi.CheckedFunction;
import com.smaato.sdk.video.fi.CheckedFunctionUtils;

import deps.Container;
import deps.Factory;
import parsing.JsonParser;
import report.ThreadRecord;

import java.io.IOException;
import java.util.List;

public final class StackFrameReader implements com.applovin.impl.sdk.l_2.d_2, Factory, JsonParser.ObjectReader, CheckedFunction {

   public final int kind;
   public StackFrameReader(int kind) {
      this.kind = kind;
   }

   /**
    * Multiplying before dividing keeps the fraction until the end, and the integer division then
    * truncates; for example (10 * 30) / 4 + 2 = 75 + 2 = 77. A parentW of 0 throws
    * ArithmeticException, and large products wrap.
    */
   public static int scaleOffset(int parentH, int childH, int parentW, int yDiff) {
      return (parentH * childH) / parentW + yDiff;
   }

   /**
    * Joins the four strings in order with no separators, and a null argument appears as "null".
    */
   public static String concatStrings(String string1, String a, String b, String c) {
      return new StringBuilder(string1).append(a).append(b).append(c).toString();
   }

   public static void throwUnsupported() {
      throw new UnsupportedOperationException();
   }

   /**
    * A malformed format throws java.util.IllegalFormatException from String.format. That class is
    * itself an IllegalArgumentException, so callers see the same type either way.
    */
   public static void throwFormatted(final String format, final Object[] args) {
      String message = String.format(format, args);
      throw new IllegalArgumentException(message);
   }

   @Override
   public Object read(JsonReader reader) throws IOException {
      Object obj = null;
      String name = null;
      // Bit 1 records that importance was read, because its int default of 0 cannot show absence;
      // name and frames are checked through null instead.
      byte present = 0;
      int importance = 0;

      reader.beginObject();
      while (reader.hasNext()) {
         String jsonName = reader.nextName();
         switch (jsonName) {
            case "name":
               name = reader.nextString();
               if (name == null) {
                  com.google.android.gms.internal.ads.v_2.f("Null name");
                  return null;
               }
               break;
            case "importance":
               importance = reader.nextInt();
               present |= 1;
               break;
            case "frames":
               // frames is parsed as a JSON array whose elements go through the given element
               // reader, and the result becomes the ThreadRecord's list.
               obj = JsonParser.readArray(reader, new androidx.datastore.preferences.protobuf.g_2(5));
               if (obj == null) {
                  com.google.android.gms.internal.ads.v_2.f("Null frames");
                  return null;
               }
               break;
            default:
               reader.skipValue();
               break;
         }
      }

      reader.endObject();

      // Example: {"name":"main","frames":[]} leaves present at 0, so the list reads " importance"
      // and null is returned.
      if (present != 1 || name == null || obj == null) {
         StringBuilder builder = new StringBuilder();
         if (name == null) {
            builder.append(" name");
         }

         if ((present & 1) == 0) {
            builder.append(" importance");
         }

         if (obj == null) {
            builder.append(" frames");
         }

         String missing = androidx.appcompat.widget.e0_2.d(builder, "Missing required properties:");
         androidx.appcompat.widget.d_2.f(missing);
         return null;
      }

      // The List from readArray is passed on with an unchecked cast.
      return new ThreadRecord(name, importance, (List) obj);
   }
   @Override
   public Object apply(Object input) {
      return CheckedFunctionUtils.c(input);
   }

   @Override
   public Object create(Container container) {
      // kind 4 selects FirebaseSessionsRegistrar, and every other value, 0 included, falls through
      // to TransportRegistrar.
      switch (this.kind) {
         case 4:
            return FirebaseSessionsRegistrar.a(container);
         default:
            return TransportRegistrar.c(container);
      }
   }

   @Override
   public String a(ContentResolver contentResolver, String str) {
      // Reads Settings.System, unlike the Settings.Secure lookup in MemorySegmentReader; Android
      // returns null when the key is not defined.
      return Settings.System.getString(contentResolver, str);
   }

}
