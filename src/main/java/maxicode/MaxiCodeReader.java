/*
 * Decodes a MaxiCode symbol from an image. a finds the bounding box of every nonzero bit in the
 * image's matrix, read as rows of 32-pixel ints. It samples that box onto a 30 by 33 grid, with
 * odd rows shifted half a column, and scatters the samples into 144 six-bit codewords through the
 * per-row entries of c6.a_2.a. The mode in the low four bits of the first codeword decides which
 * codewords become datawords and how the text is built; only modes 2 to 5 are accepted.
 */
package maxicode;

import c6.b;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

import p5.c_2;
import p5.e;
import p5.i_2;
import p5.k_2;
import p5.m_2;
import p5.n_2;
import p5.o_2;

/**
 * This implementation can detect and decode a MaxiCode
 * in an image.
 */
public final class MaxiCodeReader implements k_2 {

  public static final o_2[] EMPTY_POINTS = new o_2[0];

  public final b cache = new b(0);

  /**
   * Locates and decodes a MaxiCode in an image.
   *
   * @return the decoded result
   * @throws i_2 if a MaxiCode cannot be found
   * @throws e if a MaxiCode cannot be decoded
   * @throws c_2 if error correction fails
   */
  @Override
  public m_2 a(p5.b image, Map hints)
      throws c_2, e, i_2 {

    v5.b matrix = image.a();

    // Find the bounding box of all set bits.
    int t = matrix.e;
    // t and l start at matrix.e and matrix.d, and b and r start at -1, so if no bit is set r stays
    // below l and the method throws.
    int b = -1;
    int l = matrix.d;
    int r = -1;

    for (int y = 0; y < matrix.e; y++) {
      int[] row = matrix.g;
      for (int x = 0; x < matrix.f; x++) {
        int p = row[y * matrix.f + x];
        if (p != 0) {
          if (y < t) {
            t = y;
          }
          if (y > b) {
            b = y;
          }
          int s = x * 32;
          if (s < l) {
            int u = 0;
            // Stops at the lowest set bit, because p << (31 - u) is nonzero once bit u is set; for
            // p = 8 it stops at u = 3, giving column s + 3.
            while ((p << (31 - u)) == 0) {
              u++;
            }
            if (s + u < l) {
              l = s + u;
            }
          }
          if (s + 31 > r) {
            int w = 31;
            // Stops at the highest set bit; the unsigned shift keeps a set bit 31 from spreading
            // ones, and p = 8 stops at w = 3.
            while ((p >>> w) == 0) {
              w--;
            }
            if (s + w > r) {
              r = s + w;
            }
          }
        }
      }
    }

    int[] bounds;
    if (r < l || b < t) {
      bounds = null;
    } else {
      bounds = new int[]{l, t, r - l + 1, b - t + 1};
    }
    if (bounds == null) {
      throw i_2.a();
    }

    int ll = bounds[0];
    int tt = bounds[1];
    int ww = bounds[2];
    int hh = bounds[3];

    int bitMatrixWidth = 30;
    int bitMatrixHeight = 33;
    int[] data = new int[(bitMatrixWidth + 31) / 32 * bitMatrixHeight];
    int width = (bitMatrixWidth + 31) / 32;
    for (int y = 0; y < bitMatrixHeight; y++) {
      // Samples the centre of each of 33 equal bands; with hh = 66, row 0 maps to (0 + 33) / 33 =
      // 1, and the min clamps to the last row.
      int iy = tt + Math.min((y * hh + hh / 2) / bitMatrixHeight, hh - 1);
      for (int x = 0; x < 30; x++) {
        // Odd rows add ww / 2 before dividing; with ww = 60, column 0 maps to 30 / 30 = 1 on even
        // rows and 60 / 30 = 2 on odd rows.
        int ix = ll + Math.min((x * ww + ww / 2 + (y & 0x01) * ww / 2) / bitMatrixWidth, ww - 1);
        if (matrix.b(ix, iy)) {
          data[x / 32 + y * width] |= 1 << (x & 0x1f);
        }
      }
    }

    b reader = cache;
    reader.getClass();

    // Map the sampled bits into the codeword bytes.
    byte[] codeWords = new byte[144];
    for (int y = 0; y < bitMatrixHeight; y++) {
      int[] rowOffsets = c6.a_2.a[y];
      for (int x = 0; x < 30; x++) {
        // only read the area, where the 6bit data resides
        int offset = rowOffsets[x];
        // Negative entries are skipped; offset k sets bit 5 - k % 6 of codeword k / 6, so offset
        // 13 adds 16 to codeword 2.
        if (offset >= 0 && ((data[x / 32 + y * width] >>> (x & 0x1f)) & 1) != 0) {
          codeWords[offset / 6] |= (byte) (1 << (5 - offset % 6));
        }
      }
    }
    int correctedErrors = reader.a(codeWords, 0, 10, 10, 0);

    int mode = codeWords[0] & 0x0F;
    byte[] datawords;

    switch (mode) {
      case 2:
      case 3:
      case 4:
        correctedErrors += reader.a(codeWords, 20, 84, 40, 1);
        correctedErrors += reader.a(codeWords, 20, 84, 40, 2);
        // 94 datawords are the first 10 codewords plus 84 taken from index 20; mode 5 uses 10 plus
        // 68.
        datawords = new byte[94];
        break;
      case 5:
        correctedErrors += reader.a(codeWords, 20, 68, 56, 1);
        correctedErrors += reader.a(codeWords, 20, 68, 56, 2);
        datawords = new byte[78];
        break;
      default:
        throw e.a();
    }

    System.arraycopy(codeWords, 0, datawords, 0, 10);
    System.arraycopy(codeWords, 20, datawords, 10, datawords.length - 10);

    StringBuilder msgBuilder = new StringBuilder(144);

    String ecLevel = String.valueOf(mode);

    String result;

    switch (mode) {

      case 2:
      case 3:
        String postcode;
        if (mode == 2) {
          int pc = c6.a_2.a(datawords, c6.a_2.e);
          int pcLength = c6.a_2.a(datawords, c6.a_2.d);
          // The length sets how many zeros pad the pattern, so it is capped at the 10 available;
          // 1234 with length 5 formats as 01234.
          if (pcLength > 10) {
            throw e.a();
          }
          String pcd = "0000000000".substring(0, pcLength);
          NumberFormat df = new DecimalFormat(pcd);
          postcode = df.format(pc);
        } else {
          StringBuilder sb = new StringBuilder(6);
          byte[][] css = c6.a_2.f;
          for (int i = 0; i < 6; i++) {
            byte[] cs = css[i];
            char c = c6.a_2.g[0].charAt(c6.a_2.a(datawords, cs));
            sb.append(c);
          }
          postcode = sb.toString();
        }
        DecimalFormat threeDigits = new DecimalFormat("000");
        String country = threeDigits.format(c6.a_2.a(datawords, c6.a_2.b));
        String service = threeDigits.format(c6.a_2.a(datawords, c6.a_2.c));
        msgBuilder.append(c6.a_2.b(datawords, 10, 84));
        // With that 7-character prefix, the postcode, country and service fields, each followed by
        // a group separator, go in at index 9; otherwise they go at the front.
        if (msgBuilder.toString().startsWith("[)>\u001E01\u001D")) {
          msgBuilder.insert(9, postcode + '\u001D' + country + '\u001D' + service + '\u001D');
        } else {
          msgBuilder.insert(0, postcode + '\u001D' + country + '\u001D' + service + '\u001D');
        }
        break;
      default:
        break;
      case 4:
        msgBuilder.append(c6.a_2.b(datawords, 1, 93));
        break;
      case 5:
        msgBuilder.append(c6.a_2.b(datawords, 1, 77));
        break;
    }

    result = msgBuilder.toString();


    m_2 decoderResult =
        new m_2(result, datawords, EMPTY_POINTS, p5.a_2.MAXICODE);
    decoderResult.b(n_2.ERRORS_CORRECTED, Integer.valueOf(correctedErrors));
    if (ecLevel != null) {
      decoderResult.b(n_2.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return decoderResult;
  }

  @Override
  public void reset() {
    // do nothing
  }
}
