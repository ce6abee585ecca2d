/*
 * Stand-in for the android.arch.lifecycle class of the same name, which no served package holds at a
 * version the support library 28 can use. Only the members that the support library calls.
 */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
