/*
 * Bundles several single-method roles in one class. It is a JSON reader that turns an object with
 * name, uuid, baseAddress and size into a BinaryImage, a cache-error logger, a cache-entry value
 * mapper, a dependency factory and a secure-settings lookup. The static helpers build sizes, keys,
 * arrays and exceptions for callers elsewhere. The class declares no fields, so one instance can
 * fill every role at once.
 */
package app.transport;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Base64;
import android.util.JsonReader;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.gson.JsonIOException;
import com.google.protobuf.CodedOutputStream;

import deps.Container;
import deps.Factory;
import func.Mapper;
import func.Receiver;
import logging.AppLog;
import parsing.JsonParser;
import report.BinaryImage;
import report.TextEncoding;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MemorySegmentReader implements com.applovin.impl.sdk.l_2.d_2, JsonParser.ObjectReader, Mapper, Receiver, Factory {

   /**
    * Adds the three given sizes to the value CodedOutputStream.f returns for base; the sum is
    * plain int arithmetic and wraps on overflow.
    */
   public static int computeSize(int base, int initialSize, int computedSize, int messageSize) {
      return CodedOutputStream.f(base) + initialSize + computedSize + messageSize;
   }

   /**
    * Yields keys, then position, then suffix; for example "item", 3 and "_id" give "item3_id". The
    * builder is returned so the caller can keep appending.
    */
   public static StringBuilder buildKey(int position, String keys, String suffix) {
      return new StringBuilder(keys).append(position).append(suffix);
   }

   /**
    * A new empty JSONArray is built on every call as the default argument, so callers never share
    * one default instance.
    */
   public static JSONArray jsonArrayOf(String keyName, JSONObject traverseLocations) {
      return JsonUtils.getJSONArray(traverseLocations, keyName, new JSONArray());
   }

   /**
    * Never returns normally; the message is prefix followed by variant as StringBuilder renders
    * it, so a null variant shows as "null".
    */
   public static void throwIO(Object variant, String prefix) throws FileNotFoundException {
      throw new FileNotFoundException(new StringBuilder(prefix).append(variant).toString());
   }

   /**
    * Joins all four values with no separators; for example "bad ", 5, "/", 2, "!" give "bad 5/2!".
    */
   public static void throwIllegal(String prefix, long value, Object tailElement, int count, Object trailValue) {
      throw new IllegalArgumentException(new StringBuilder(prefix).append(value).append(tailElement).append(count).append(trailValue).toString());
   }

   /**
    * Appends label, value, label, value with no separators, so any spacing must already be in the
    * labels.
    */
   public static void appendFields(StringBuilder builder, String label1, int value1, String label2, int value2) {
      builder.append(label1);
      builder.append(value1);
      builder.append(label2);
      builder.append(value2);
   }

   /**
    * Unlike the other throw helpers, this one calls msg.toString() directly, so a null msg raises
    * NullPointerException instead of JsonIOException.
    */
   public static void throwJson(Object msg, String prefix) {
      throw new JsonIOException(new StringBuilder(prefix).append(msg.toString()).toString());
   }
   @Override
   public Object read(JsonReader reader) throws IOException {
      String name = null;
      String uuid = null;
      long baseAddress = 0L;
      long size = 0L;
      // Bit 1 marks baseAddress as read and bit 2 marks size, because their 0L defaults cannot
      // show whether the key appeared; 3 means both were read.
      byte present = 0;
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
            case "size":
               size = reader.nextLong();
               present = (byte)(present | 2);
               break;
            case "uuid":
               // uuid is optional. It is Base64-decoded with flag 2 (Base64.NO_WRAP), then turned
               // into text with TextEncoding.CHARSET, and stays null if the key is absent.
               uuid = new String(Base64.decode(reader.nextString(), 2), TextEncoding.CHARSET);
               break;
            case "baseAddress":
               baseAddress = reader.nextLong();
               present = (byte)(present | 1);
               break;
            default:
               // skipValue consumes the whole value, nested objects included, so the reader stays
               // on the next name.
               reader.skipValue();
         }
      }

      reader.endObject();
      // Example: an object with name and size but no baseAddress leaves present at 2, so only "
      // baseAddress" is added to the list. Each entry starts with a space to keep the names apart.
      if (present != 3 || name == null) {
         StringBuilder builder = new StringBuilder();
         if ((present & 1) == 0) {
            builder.append(" baseAddress");
         }

         if ((present & 2) == 0) {
            builder.append(" size");
         }

         if (name == null) {
            builder.append(" name");
         }

         String missing = androidx.appcompat.widget.e0_2.d(builder, "Missing required properties:");
         androidx.appcompat.widget.d_2.f(missing);
         // Callers get null rather than a partial BinaryImage whenever a required field is absent.
         return null;
      }

      // uuid may still be null here, because only name, baseAddress and size are required.
      return new BinaryImage(name, uuid, baseAddress, size);
   }



   @Override
   public void accept(Object error) {
      // The argument is cast to Throwable, so any other type throws ClassCastException; a null
      // getMessage() appears as "null" in the text.
      String message = "Cache read error: " + ((Throwable)error).getMessage();
      AppLog.log(message);
   }

   @Override
   public Object apply(Object input) {
      // The input must be a cache.CacheEntry, and its value is returned as is.
      return ((cache.CacheEntry)input).value();
   }

   @Override
   public Object create(Container container) {
      return TransportRegistrar.b(container);
   }

   @Override
   public String a(ContentResolver contentResolver, String str) {
      // Reads from Settings.Secure, which on Android returns null when the key is not defined.
      return Settings.Secure.getString(contentResolver, str);
   }

}
