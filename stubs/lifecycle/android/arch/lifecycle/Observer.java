/*
 * Stand-in for the android.arch.lifecycle class of the same name, which no served package holds at a
 * version the support library 28 can use. Only the members that the support library calls.
 */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
