package app.lorlemex.support;

public abstract class BlockDoubler {
   // Doubles a 16-byte block: shift left by one bit, reducing with 0x87 when the top bit was set.
   public static byte[] doubleBlock(byte[] value) {
      // Any input that is not exactly 16 bytes throws.
      if(value.length == 16) {
         byte[] result = new byte[16];

         for(int i = 0; i < 16; ++i) {
            result[i] = (byte)((byte)(value[i] << 1) & 254);
            if(i < 15) {
               result[i] |= (byte)((byte)(value[i+1] >> 7) & 1);
            }
         }

         // value[0]>>7 is an arithmetic shift giving 0 or -1, so masking with 135 applies the
         // reduction only when the top bit was set.
         result[15] ^= (byte)((byte)(value[0] >> 7) & 135);
         return result;
      } else {
         throw new IllegalArgumentException("value must be a block.");
      }
   }
}
