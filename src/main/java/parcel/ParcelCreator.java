/*
 * Rebuilds Google Play services and Firebase objects from a Parcel, one creator per chosen type.
 * createFromParcel reads the object's end offset and then loops over field headers. The low 16
 * bits of each header pick the field, a ParcelReader helper reads its value, and unknown ids are
 * skipped. Fields that never appear keep their defaults of 0, false or null before the collected
 * values go to the target constructor. The types nest: a SafeParcelResponse carries a zan, a zan a
 * list of zal, a zal a list of zam, and a zam a FastJsonResponse$Field; newArray uses the same
 * mapping from type to class.
 */
package parcel;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.lorlemex.support.ParcelReader;

import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;
import com.google.android.gms.common.server.converter.zac;
import com.google.android.gms.common.server.response.FastJsonResponse$Field;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zam;
import com.google.android.gms.common.server.response.zan;
import com.google.android.gms.common.stats.WakeLockEvent;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

// One creator for several parcelable types; type selects which one is read.
public final class ParcelCreator implements Parcelable.Creator {
	/**
	 * Set once at construction; 0 to 11 select a specific class, and any other value, negatives
	 * included, selects RemoteMessage in both methods.
	 */
	public final int type;

	public ParcelCreator(int type) {
		this.type = type;
	}

	/**
	 * Expects the parcel positioned at the object's header; on return the position has moved
	 * through the object's fields to at least end.
	 */
	public final Object createFromParcel(Parcel parcel) {
		switch(type) {
			case 0: {
				// end is the parcel position where this object's fields stop; the loop reads
				// headers until the position reaches it.
				int end = ParcelReader.readHeader(parcel);
				PendingIntent intent = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					// The char cast keeps only the low 16 bits as the field id, so a header of
					// 0x00040002 selects case 2 and the upper bits are left to ParcelReader.
					switch ((char) header) {
						case 1:
							intent = (PendingIntent) ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
							break;
						default:
							// An id this branch does not know goes to skipField, so the reader
							// moves on to the next header instead of taking the value for one.
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				// intent stays null when field 1 never appears.
				return new ModuleInstallIntentResponse(intent);
			}

			case 1: {
				int end = ParcelReader.readHeader(parcel);
				int code = 0;
				boolean flag = false;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							code = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							flag = ParcelReader.readBoolean(parcel, header);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				// Without fields 1 and 2 the response gets code 0 and flag false.
				return new ModuleInstallResponse(code, flag);
			}

			case 2: {
				int end = ParcelReader.readHeader(parcel);
				int firstInt = 0;
				int secondInt = 0;
				int thirdInt = 0;
				// Fields 3 and 4 are boxed Longs, so an absent value stays null and is told apart
				// from 0; the int fields default to 0 instead.
				Long firstLong = null;
				Long secondLong = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							secondInt = ParcelReader.readInt(parcel, header);
							break;
						case 3:
							firstLong = ParcelReader.readLongObject(parcel, header);
							break;
						case 4:
							secondLong = ParcelReader.readLongObject(parcel, header);
							break;
						case 5:
							thirdInt = ParcelReader.readInt(parcel, header);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				return new ModuleInstallStatusUpdate(firstInt, secondInt, firstLong, secondLong, thirdInt);
			}

			case 3: {
				int end = ParcelReader.readHeader(parcel);
				int firstInt = 0;
				String text = null;
				int secondInt = 0;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							text = ParcelReader.readString(parcel, header);
							break;
						case 3:
							secondInt = ParcelReader.readInt(parcel, header);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				// Cases 3 and 6 read the same int, string, int layout from fields 1 to 3 but build
				// different classes.
				return new FavaDiagnosticsEntity(firstInt, text, secondInt);
			}

			case 4: {
				int end = ParcelReader.readHeader(parcel);
				int firstInt = 0;
				StringToIntConverter converter = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							// A nested object read through StringToIntConverter's own CREATOR; it
							// stays null when field 2 is absent.
							converter = (StringToIntConverter) ParcelReader.readParcelable(parcel, header, StringToIntConverter.CREATOR);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				return new zaa(firstInt, converter);
			}

			case 5: {
				int end = ParcelReader.readHeader(parcel);
				ArrayList entries = null;
				int firstInt = 0;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							entries = ParcelReader.readTypedList(parcel, header, zac.CREATOR);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				// The constructor takes the list before the int, the reverse of their field ids 2
				// and 1.
				return new StringToIntConverter(entries, firstInt);
			}

			case 6: {
				int end = ParcelReader.readHeader(parcel);
				int firstInt = 0;
				String text = null;
				int secondInt = 0;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							text = ParcelReader.readString(parcel, header);
							break;
						case 3:
							secondInt = ParcelReader.readInt(parcel, header);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				return new zac(firstInt, text, secondInt);
			}

			case 7: {
				int end = ParcelReader.readHeader(parcel);
				int firstInt = 0;
				String text = null;
				FastJsonResponse$Field field = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							text = ParcelReader.readString(parcel, header);
							break;
						case 3:
							field = (FastJsonResponse$Field) ParcelReader.readParcelable(parcel, header, FastJsonResponse$Field.CREATOR);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				return new zam(firstInt, text, field);
			}

			case 8: {
				int end = ParcelReader.readHeader(parcel);
				int firstInt = 0;
				String text = null;
				ArrayList entries = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							entries = ParcelReader.readTypedList(parcel, header, zal.CREATOR);
							break;
						case 3:
							text = ParcelReader.readString(parcel, header);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				// Field 3's text goes before field 2's list, giving argument order 1, 3, 2; case 9
				// numbers its text 2 and its list 3.
				return new zan(firstInt, text, entries);
			}

			case 9: {
				int end = ParcelReader.readHeader(parcel);
				String text = null;
				int firstInt = 0;
				ArrayList entries = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							text = ParcelReader.readString(parcel, header);
							break;
						case 3:
							// Each element of the list is rebuilt with zam.CREATOR.
							entries = ParcelReader.readTypedList(parcel, header, zam.CREATOR);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				return new zal(firstInt, text, entries);
			}

			case 10: {
				int end = ParcelReader.readHeader(parcel);
				int firstInt = 0;
				Parcel data = null;
				zan fields = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							// Copies the embedded parcel bytes into a parcel of their own.
							int size = ParcelReader.readSize(parcel, header);
							// Taken after readSize, so position marks the first payload byte that
							// appendFrom copies.
							int position = parcel.dataPosition();
							if (size != 0) {
								// The parcel from obtain goes to the SafeParcelResponse and is not
								// recycled here.
								data = Parcel.obtain();
								data.appendFrom(parcel, position, size);
								// The outer position is moved past the payload by hand so the next
								// header is read after it.
								parcel.setDataPosition(position + size);
							} else {
								// A size of 0 gives null data rather than an empty parcel.
								data = null;
							}
							break;
						case 3:
							fields = (zan) ParcelReader.readParcelable(parcel, header, zan.CREATOR);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				return new SafeParcelResponse(firstInt, data, fields);
			}

			case 11: {
				int end = ParcelReader.readHeader(parcel);
				// Field ids 3, 7 and 9 have no case and fall to skipField; every other value keeps
				// its default when its field is absent.
				float level = 0;
				int firstInt = 0;
				int thirdInt = 0;
				int secondInt = 0;
				int fourthInt = 0;
				String fifthText = null;
				String firstText = null;
				ArrayList names = null;
				String thirdText = null;
				String secondText = null;
				String fourthText = null;
				long firstLong = 0;
				long secondLong = 0;
				long thirdLong = 0;
				boolean flag = false;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 1:
							firstInt = ParcelReader.readInt(parcel, header);
							break;
						case 2:
							firstLong = ParcelReader.readLong(parcel, header);
							break;
						case 4:
							firstText = ParcelReader.readString(parcel, header);
							break;
						case 5:
							thirdInt = ParcelReader.readInt(parcel, header);
							break;
						case 6:
							int size = ParcelReader.readSize(parcel, header);
							int position = parcel.dataPosition();
							if (size != 0) {
								names = parcel.createStringArrayList();
								// The position is reset to position + size, so the next header is
								// read where the declared size ends, however much
								// createStringArrayList consumed.
								parcel.setDataPosition(position + size);
							} else {
								// A size of 0 leaves names null without reading a list.
								names = null;
							}
							break;
						case 8:
							secondLong = ParcelReader.readLong(parcel, header);
							break;
						case 10:
							thirdText = ParcelReader.readString(parcel, header);
							break;
						case 11:
							secondInt = ParcelReader.readInt(parcel, header);
							break;
						case 12:
							secondText = ParcelReader.readString(parcel, header);
							break;
						case 13:
							fourthText = ParcelReader.readString(parcel, header);
							break;
						case 14:
							fourthInt = ParcelReader.readInt(parcel, header);
							break;
						case 15:
							// The field's size is checked to be 4 before a float is read.
							ParcelReader.checkSize(parcel, header, 4);
							level = parcel.readFloat();
							break;
						case 16:
							thirdLong = ParcelReader.readLong(parcel, header);
							break;
						case 17:
							fifthText = ParcelReader.readString(parcel, header);
							break;
						case 18:
							flag = ParcelReader.readBoolean(parcel, header);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				// Arguments run in field-id order 1, 2, 11, 4, 5, 6, 12, 8, 14, 10, 13, 15, 16,
				// 17, 18, so a value's place follows the constructor, not its id.
				return new WakeLockEvent(firstInt, firstLong, secondInt, firstText, thirdInt, names, secondText, secondLong, fourthInt, thirdText, fourthText, level, thirdLong, fifthText, flag);
			}
			// Reached for any type outside 0 to 11; only field 2 is read, and without it
			// RemoteMessage gets a null bundle.
			default: {
				int end = ParcelReader.readHeader(parcel);
				Bundle bundle = null;
				while (parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch ((char) header) {
						case 2:
							bundle = ParcelReader.readBundle(parcel, header);
							break;
						default:
							ParcelReader.skipField(parcel, header);
							break;
					}
				}
				ParcelReader.checkEnd(parcel, end);
				return new RemoteMessage(bundle);
			}
		}
	}

	/**
	 * Returns an array of size slots typed to the same class createFromParcel builds for this
	 * type.
	 */
	public final Object[] newArray(int size) {
		switch(this.type) {
			case 0:
				return new ModuleInstallIntentResponse[size];
			case 1:
				return new ModuleInstallResponse[size];
			case 2:
				return new ModuleInstallStatusUpdate[size];
			case 3:
				return new FavaDiagnosticsEntity[size];
			case 4:
				return new zaa[size];
			case 5:
				return new StringToIntConverter[size];
			case 6:
				return new zac[size];
			case 7:
				return new zam[size];
			case 8:
				return new zan[size];
			case 9:
				return new zal[size];
			case 10:
				return new SafeParcelResponse[size];
			case 11:
				return new WakeLockEvent[size];
			default:
				return new RemoteMessage[size];
		}
	}
}
