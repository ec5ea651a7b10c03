package replacedevice;

import androidx.lifecycle.Observer;

/**
 * Follows which side of a replacement this phone is (1 the old phone, 2 the new one).
 */
public final class StatusObserver implements Observer<Integer> {
    public int side;

    @Override
    public void onChanged(Integer value) {
        // Unboxing a null value throws a NullPointerException.
        side = value;
    }
}
