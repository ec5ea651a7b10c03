/*
 * Rebuilds an ApiFeatureRequest from a Parcel written as a run of id-tagged fields, so the request
 * can cross a Binder call; newArray gives the Parcelable machinery typed arrays.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import app.lorlemex.support.ParcelReader;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

public final class ApiFeatureRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // readHeader returns the position where this object's fields stop, and the loop reads one
        // field header at a time until it gets there.
        int end = ParcelReader.readHeader(in);
        ArrayList features = null;
        String secondString = null;
        String firstString = null;
        boolean flag = false;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            // The low 16 bits of the header carry the field id.
            switch ((char) header) {
                case 1:
                    features = ParcelReader.readTypedList(in, header, Feature.CREATOR);
                    break;
                case 2:
                    flag = ParcelReader.readBoolean(in, header);
                    break;
                case 3:
                    firstString = ParcelReader.readString(in, header);
                    break;
                case 4:
                    secondString = ParcelReader.readString(in, header);
                    break;
                // Ids other than 1 to 4 are skipped rather than rejected, so such a parcel still
                // parses.
                default:
                    ParcelReader.skipField(in, header);
                    break;
            }
        }
        ParcelReader.checkEnd(in, end);
        // A field missing from the parcel keeps its default of null or false; field 3 becomes the
        // third constructor argument and field 4 the fourth.
        return new ApiFeatureRequest(features, flag, firstString, secondString);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApiFeatureRequest[size];
    }
}
