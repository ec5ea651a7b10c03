/*
 * Keeps one key-state row (the row of table a where d=0) and a set of id records in table b in an
 * SQLite database that the Service constructor opens. Private keys come either from the platform
 * key store under fixed aliases or from an encrypted blob. The key holder decrypts that blob, and
 * decryptPrivateKey turns it into a secp224r1 EC private key. loadEntry reads the whole row into a
 * SecureSession and saveEntry writes one back, while the smaller update methods each overwrite one
 * column of that same row. fromPreferences builds an instance shaped differently, which only
 * restores a comma-separated queue from SharedPreferences.
 */
package app.lorlemex.support;

import android.app.Service;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import jalnotor.AppSettings;
import app.lorlemex.db.LegacyDatabaseHelper;
import app.crypto2.ByteUtils;
import app.crypto2.SecureSession;
import curves.NamedCurveSpec;
import curves.NamedCurves;
import app.util.ByteArrayUtils;
import errors.CryptoException;
import keys.SecretKeyHolder;
import keystore.KeyStoreHelper;
import model.EncodableValue;
import model.IdPair;

import com.daldavex.lorlemex.service.CachingService;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The untyped fields hold different things depending on how the instance was built. The Service
 * constructor stores the open-helper, the database, the key holder, the service and an EC
 * KeyFactory. fromPreferences stores a queue, preferences, a key, a separator and an executor, so
 * each method works only on an instance built for it.
 */
public final class DatabaseHelper {
   public static final int ZERO = 0;
   public Object dependencies;
   public Object database;
   public Object cipher;
   public Object context;
   public Object keyFactory;

   /**
    * Builds the open-helper for the database named lorlemex at version 2 and takes its writable
    * database up front, so all query methods need an instance built here. A missing EC KeyFactory
    * is rethrown at once as CryptoException.
    */
   public DatabaseHelper(Service service, SecretKeyHolder keyHolder) {
      LegacyDatabaseHelper helper = new LegacyDatabaseHelper(service, "lorlemex", null, 2);
      this.dependencies = helper;
      this.database = helper.getWritableDatabase();
      this.cipher = keyHolder;
      this.context = service;

      try {
         this.keyFactory = KeyFactory.getInstance("EC");
      } catch (NoSuchAlgorithmException e) {
         throw new CryptoException(e);
      }
   }

   public DatabaseHelper() {
   }

   /**
    * Turns a column name into its cursor index and throws IllegalArgumentException when the cursor
    * lacks that column (getColumnIndex gives -1), so a getter never receives -1.
    */
   public static int columnIndex(Cursor cursor, String column) {
      int index = cursor.getColumnIndex(column);
      if(index >= 0) {
         return index;
      } else {
         throw new IllegalArgumentException("Value must be ≥ 0 to get database value");
      }
   }

   /**
    * Collects the ids as decimal strings in a HashSet, so duplicates collapse and the result does
    * not follow argument order; e.g. (5, 5, 7) yields two strings. A null first is skipped, but
    * every element of others must be non-null, because unboxing it calls longValue.
    */
   public static String[] toIdStrings(Long first, Long... others) {
      HashSet ids = new HashSet();
      if(first != null) {
         ids.add(Long.toString(first.longValue()));
      }

      if(others != null) {
         int count = others.length;

         for(int index = 0; index < count; ++index) {
            ids.add(Long.toString(others[index].longValue()));
         }
      }

      return (String[])ids.toArray(new String[0]);
   }

   /**
    * Builds count comma-separated '?' placeholders; e.g. count 3 gives "?,?,?", five characters,
    * which matches the 2*count-1 capacity. A count below 1 throws CryptoException instead of
    * returning an empty string.
    */
   public static String placeholders(int count) {
      if(count < 1) {
         throw new CryptoException("Should not happen - check provided data");
      } else {
         StringBuilder builder = new StringBuilder(count * 2 - 1);
         builder.append("?");

         for(int index = 1; index < count; ++index) {
            builder.append(",?");
         }

         return builder.toString();
      }
   }

   /**
    * Only valid on an instance from the Service constructor, where dependencies holds the
    * open-helper.
    */
   public void close() {
      LegacyDatabaseHelper helper = (LegacyDatabaseHelper)this.dependencies;
      if(helper != null) {
         helper.close();
      }

   }

   /**
    * Reports whether table b has a row whose column a equals address. Any exception, including a
    * query error, yields false, and the cursor is closed in finally before the method returns.
    */
   public boolean hasRecord(long address) {
      try {
         Cursor cursor = ((SQLiteDatabase)this.database)
            .query(true, "b", new String[]{"a"}, "a="+address, (String[])null, (String)null, (String)null, (String)null, (String)null);
         if(cursor != null) {
            try {
               if(cursor.moveToFirst()) {
                  return true;
               }
            } finally {
               cursor.close();
            }
         }
      } catch (Exception e) {
         e.getMessage();
      }

      return false;
   }

   /**
    * Turns a key-holder-encrypted scalar into a secp224r1 private key. Null input instead returns
    * the key-store entry keyEc224. An InvalidKeyException from decrypt falls back to
    * SecretKeyHolder.FALLBACK rather than failing.
    */
   public PrivateKey decryptPrivateKey(byte[] encrypted) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
      if(encrypted != null) {
         SecretKeyHolder keyHolder = (SecretKeyHolder)this.cipher;
         Objects.requireNonNull(keyHolder);

         byte[] decrypted;
         try {
            decrypted = keyHolder.crypto.decrypt(keyHolder.getKey(keyHolder.keyAlias), encrypted);
         } catch (InvalidKeyException e) {
            e.getMessage();
            decrypted = SecretKeyHolder.FALLBACK;
         }

         int defaultType = ByteUtils.defaultType;
         if(decrypted == null) {
            throw new IllegalArgumentException("data must not be null");
         }

         // left-pad with zeros, or keep the last 28 bytes, to get a 224-bit scalar
         byte[] scalar;
         if(decrypted.length == 28) {
            scalar = (byte[])decrypted.clone();
         } else {
            scalar = new byte[28];
            // E.g. 30 decrypted bytes give padding -2, so bytes 2 to 29 are copied; 26 bytes give
            // padding 2 and are placed after two zero bytes.
            int padding = 28 - decrypted.length;
            if(padding < 0) {
               System.arraycopy(decrypted, -padding, scalar, 0, 28);
            } else {
               Arrays.fill(scalar, 0, padding, (byte)0);
               System.arraycopy(decrypted, 0, scalar, padding, decrypted.length);
            }
         }

         // Signum 1 reads the 28 bytes as an unsigned big-endian value, so a leading byte of 0x80
         // or more cannot make the scalar negative.
         BigInteger privateValue = new BigInteger(1, scalar);
         HashMap curveTable = NamedCurves.CURVES_BY_NAME;
         char[] chars = ByteArrayUtils.HEX_DIGITS;
         // The curve table is looked up by lowercase name, and a missing entry throws before the
         // KeyFactory is used.
         String curveName = "secp224r1".toLowerCase();
         if(!NamedCurves.CURVES_BY_NAME.containsKey(curveName)) {
            throw new IllegalArgumentException("ECParameterSpec for 'secp224r1' could not be found");
         }

         NamedCurveSpec curveSpec = (NamedCurveSpec)NamedCurves.CURVES_BY_NAME.get(curveName);
         // Uses the KeyFactory created in the constructor. NamedCurveSpec is accepted here as the
         // ECParameterSpec argument.
         return ((KeyFactory)this.keyFactory).generatePrivate(new ECPrivateKeySpec(privateValue, curveSpec));
      } else {
         return KeyStoreHelper.getPrivateKey("keyEc224");
      }
   }

   /**
    * Reads the d=0 row of table a and builds a SecureSession from its columns. Column e is
    * decrypted into the 224-bit key, and the 256-bit key is loaded from the key store as keyEc256.
    * It returns null when no such row exists or when the query, decryption or key store throws.
    */
   public SecureSession loadEntry(CachingService service) {
      try {
         Cursor cursor = ((SQLiteDatabase)this.database)
           .query(true, "a", new String[]{"a", "b", "c", "e", "g", "f"}, "d=0", (String[])null, (String)null, (String)null, (String)null, (String)null);
         if(cursor != null) {
            try {
               if(cursor.moveToFirst()) {
                  // columnIndex throws for a missing column, and the outer catch turns that into a
                  // null result.
                  long counter = cursor.getLong(columnIndex(cursor, "a"));
                  byte[] salt = cursor.getBlob(columnIndex(cursor, "b"));
                  byte[] challenge = cursor.getBlob(columnIndex(cursor, "f"));
                  byte[] sessionKey = cursor.getBlob(columnIndex(cursor, "c"));
                  byte[] encryptedKey = cursor.getBlob(columnIndex(cursor, "e"));
                  byte[] keyCounter = cursor.getBlob(columnIndex(cursor, "g"));
                  return SecureSession.create(counter,
                     salt, challenge,
                     decryptPrivateKey(encryptedKey),
                     KeyStoreHelper.getPrivateKey("keyEc256"),
                     sessionKey, keyCounter, service, this,
                     ((SecretKeyHolder)this.cipher).crypto);
               }
            } finally {
               cursor.close();
            }
         }

      } catch (Exception e) {
         e.getMessage();
      }

      return null;
   }

   /**
    * Returns every distinct (a, f) row of table b as IdPair longs in cursor order. A null or empty
    * cursor gives an empty list, never null. Unlike the other readers it catches nothing, so a
    * query error propagates.
    */
   public ArrayList listPairs() {
      Cursor cursor = ((SQLiteDatabase)this.database)
         .query(true, "b", new String[]{"a", "f"}, (String)null, (String[])null, (String)null, (String)null, (String)null, (String)null);
      ArrayList pairs;
      if(cursor != null && cursor.getCount() != 0) {
         pairs = new ArrayList(cursor.getCount());

         if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
               // Reads by position: 0 is a and 1 is f, matching the projection order in the query
               // above.
               long id = cursor.getLong(0);
               long value = cursor.getLong(1);
               pairs.add(new IdPair(Long.valueOf(id), Long.valueOf(value)));
               cursor.moveToNext();
            }
         }

         cursor.close();
         pairs.size();
      } else {
         pairs = new ArrayList(0);
      }

      return pairs;
   }

   /**
    * Returns column e of the table-b row with this id. For id 0 with the BSM setting true, the
    * stored bytes come back unchanged. In all other cases they are decrypted by the key holder,
    * falling back to SecretKeyHolder.FALLBACK on InvalidKeyException. A missing row or any
    * exception gives null.
    */
   public byte[] loadKeyBlob(long id) {
      try {
         Cursor cursor = ((SQLiteDatabase)this.database)
           .query(true, "b", new String[]{"a", "e"}, "a=" + id, (String[])null, (String)null, (String)null, (String)null, (String)null);
         if(cursor != null) {
            try {
               if(cursor.moveToFirst()) {
                  if(id == 0L) {
                     // getInstance runs before the static getBoolean lookup, and its result is
                     // only checked for null.
                     Objects.requireNonNull(AppSettings.getInstance((Service)this.context));
                     if(AppSettings.getBoolean("BSM")) {
                        return cursor.getBlob(1);
                     }
                  }

                  SecretKeyHolder keyHolder = (SecretKeyHolder)this.cipher;
                  byte[] stored = cursor.getBlob(1);
                  Objects.requireNonNull(keyHolder);

                  byte[] decrypted;
                  try {
                     decrypted = keyHolder.crypto.decrypt(keyHolder.getKey(keyHolder.keyAlias), stored);
                  } catch (InvalidKeyException e) {
                     e.getMessage();
                     decrypted = SecretKeyHolder.FALLBACK;
                  }

                  return decrypted;
               }
            } finally {
               cursor.close();
            }
         }
      } catch (Exception e) {
         e.getMessage();
      }

      return null;
   }

   /**
    * Chooses the private key for the d=0 row. A non-null column f selects the key-store entry
    * keyEc256. Otherwise column e goes through decryptPrivateKey, where a null e selects keyEc224.
    * A missing row or any failure returns null.
    */
   public PrivateKey loadPrivateKey() {
      try {
         Cursor cursor = ((SQLiteDatabase)this.database)
           .query(true, "a", new String[]{"e","f"}, "d=0",(String[])null, (String)null, (String)null, (String)null, (String)null);
         if(cursor != null) {
            try {
               if(cursor.moveToFirst()) {
                  int encryptedIndex = cursor.getColumnIndex("e");
                  int secretIndex = cursor.getColumnIndex("f");
                  if(secretIndex != -1 && cursor.getBlob(secretIndex) != null) {
                     return KeyStoreHelper.getPrivateKey("keyEc256");
                  }

                  if(encryptedIndex != -1) {
                     return this.decryptPrivateKey(cursor.getBlob(encryptedIndex));
                  }
               }
            } finally {
               cursor.close();
            }
         }

      } catch (Exception e) {
         e.getMessage();
      }

      return null;
   }

   /**
    * Writes the session into the d=0 row of table a. It first queries whether that row exists,
    * then updates it or inserts a new row. If the existence query throws, exists stays false and
    * an insert is attempted.
    */
   public void saveEntry(SecureSession session) {
      SQLiteDatabase db = (SQLiteDatabase)this.database;
      ContentValues values = new ContentValues();
      // d=0 marks the row that every other method here selects.
      values.put("d", Integer.valueOf(0));
      values.put("a", Long.valueOf(session.counter));
      values.put("b", session.salt);
      values.put("f", session.challenge);
      values.put("c", session.sessionKey);
      values.put("h", session.deviceKey);
      values.put("g", session.keyCounter);

      boolean exists = false;
      try {
         Cursor cursor = ((SQLiteDatabase)this.database)
           .query(true, "a", new String[]{"d"}, "d=0",(String[])null, (String)null, (String)null, (String)null, (String)null);
         if(cursor != null) {
            try {
               exists = cursor.moveToFirst();
            } finally {
               cursor.close();
            }
         }
      } catch (Exception e) {
         e.getMessage();
      }

      if(exists) {
         db.update("a", values, "d=0",(String[])null);
      } else {
         db.insert("a", (String)null, values);
      }
   }

   /**
    * Stores the blob in column b of the d=0 row. If a keyEc224 entry now exists in the key store,
    * column e is set to null, so later reads pass null to decryptPrivateKey, which then loads that
    * entry. Key-store failures are ignored and leave e as it was.
    */
   public void saveKeyBlob(byte[] blob) {
      ContentValues values = new ContentValues();
      values.put("b", blob);
      SQLiteDatabase db = (SQLiteDatabase)this.database;
      db.update("a", values, "d=0",(String[])null);

      try {
         if(KeyStoreHelper.getPrivateKey("keyEc224") != null) {
            ContentValues cleared = new ContentValues();
            cleared.putNull("e");
            db.update("a", cleared, "d=0",(String[])null);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Once f is non-null, loadPrivateKey returns the keyEc256 key-store entry instead of decrypting
    * column e.
    */
   public void saveSecret(byte[] secret) {
      ContentValues values = new ContentValues();
      values.put("f", secret);
      ((SQLiteDatabase)this.database).update("a", values, "d=0", (String[])null);
   }

   /**
    * Overwrites only column g, which loadEntry reads back as the session's keyCounter.
    */
   public void updateKeyData(SecureSession session) {
      ContentValues values = new ContentValues();
      values.put("g", session.keyCounter);
      ((SQLiteDatabase)this.database).update("a", values, "d=0", (String[])null);
   }

   /**
    * Deletes every row of table c and leaves the key-state row in table a untouched.
    */
   public void clearEntries() {
      ((SQLiteDatabase)this.database).delete("c", (String)null, (String[])null);
   }

   /**
    * Overwrites column c of the d=0 row with the value's encoding, the column loadEntry reads as
    * the session key.
    */
   public void updateFlagC(EncodableValue value) {
      ContentValues values = new ContentValues();
      values.put("c", value.encode());
      ((SQLiteDatabase)this.database).update("a", values, "d=0", (String[])null);
   }

   /**
    * Overwrites column h with the value's encoding, the same column saveEntry fills from
    * deviceKey.
    */
   public void updateFlagH(EncodableValue value) {
      ContentValues values = new ContentValues();
      values.put("h", value.encode());
      ((SQLiteDatabase)this.database).update("a", values, "d=0", (String[])null);
   }

   // Restores the topic operation queue saved in the given preferences.
   public static DatabaseHelper fromPreferences(SharedPreferences preferences, ScheduledThreadPoolExecutor executor) {
      // The fields are reused here: keyFactory holds the deque, dependencies the preferences,
      // database the preference key, cipher the separator and context the executor.
      DatabaseHelper helper = new DatabaseHelper();
      helper.keyFactory = new ArrayDeque();
      helper.dependencies = preferences;
      helper.database = "topic_operation_queue";
      helper.cipher = ",";
      helper.context = executor;
      synchronized(((ArrayDeque)helper.keyFactory)) {
         ((ArrayDeque)helper.keyFactory).clear();
         String stored = ((SharedPreferences)helper.dependencies).getString((String)helper.database, "");
         // A stored value with no comma restores nothing, so a single entry without a separator is
         // dropped.
         if(TextUtils.isEmpty(stored) || !stored.contains((String)helper.cipher)) {
            return helper;
         }

         // Limit -1 keeps trailing empty parts, which the loop then skips; e.g. "x,,y," gives x
         // and then y.
         String[] parts = stored.split((String)helper.cipher, -1);
         int count = parts.length;

         for(int index = 0; index < count; ++index) {
            String part = parts[index];
            if(!TextUtils.isEmpty(part)) {
               ((ArrayDeque)helper.keyFactory).add(part);
            }
         }
      }

      return helper;
   }

}
