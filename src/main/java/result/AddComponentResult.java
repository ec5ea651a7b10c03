package result;

import message.Message2;
import reader.ReaderType;

/**
 * Answer to adding a component to a customer: code 1 with errorCode, or code 2 with the temporary
 * authorization hours, the customer name and the synced component.
 */
public final class AddComponentResult implements Message2 {

    public final int code;
    public final int errorCode;
    public final ReaderType readerType;
    public final int hours;
    public final String name;
    /**
     * This is not final because it is assigned after construction.
     */
    public CardResult card;

    /**
     * For a failure, hours is 0 and name is null.
     */
    public AddComponentResult(int errorCode, ReaderType readerType) {
        this.code = 1;
        this.errorCode = errorCode;
        this.readerType = readerType;
        this.hours = 0;
        this.name = null;
    }

    /**
     * For a success, errorCode is 0. card is assigned separately.
     */
    public AddComponentResult(int hours, String customerName, ReaderType readerType) {
        this.code = 2;
        this.errorCode = 0;
        this.readerType = readerType;
        this.hours = hours;
        this.name = customerName;
    }
}
