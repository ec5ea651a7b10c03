/*
 * Builds and sends smart-card command APDUs over an ApduChannel: openCardConnection turns an OPEN
 * card-connection message into a select command for the given AID and returns the card's response
 * data, while transmitApdu sends a prepared request and refuses a null response.
 */
package lorlemex.sync;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import app.crypto2.KeyRingConstants;
import app.crypto2.SessionException;
import apdu2.ApduChannel;
import app.apdu.ApduRequest;
import app.response.ChecksummedBytes;

public abstract class CardApdus {

  public static byte[] openCardConnection(MobilePhoneCommunicationProtocol.CardConnection cardConnection,
                                          ApduChannel channel) throws SessionException {
    // Any connection type other than OPEN sends nothing and returns this empty array.
    byte rspApdu[] = {};
    if (MobilePhoneCommunicationProtocol.CardConnection.CardConnectionType.OPEN
            == cardConnection.getType()) {
      byte[] aid = cardConnection.getAid().toByteArray();
      // The layout is a 5-byte header, the AID, then one trailing zero byte; a 7-byte AID gives 13
      // bytes, with the AID at indexes 5 to 11 and the zero at 12.
      byte[] keyRingSelectApdu = new byte[aid.length + 6];
      System.arraycopy(KeyRingConstants.SELECT_APDU_HEADER, 0, keyRingSelectApdu, 0, 5);
      // Byte 4 of the copied header is replaced by the AID length, so the header constant must
      // hold at least 5 bytes.
      keyRingSelectApdu[4] = (byte) aid.length;
      System.arraycopy(aid, 0, keyRingSelectApdu, 5, aid.length);
      keyRingSelectApdu[keyRingSelectApdu.length - 1] = 0;
      rspApdu = channel.transmit(new ApduRequest(keyRingSelectApdu)).data;
    }
    return rspApdu;
  }

  public static ChecksummedBytes transmitApdu(ApduRequest reqApdu, ApduChannel channel) throws SessionException {
    ChecksummedBytes rsp = channel.transmit(reqApdu);
    if(rsp == null){
      throw new SessionException("RspApdu is NULL");
    }
    return rsp;
  }
}
