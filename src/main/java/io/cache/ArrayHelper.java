/*
 * Holds six values; decrement subtracts one and throws NullPointerException on zero.
 */
package io.cache;

public final class ArrayHelper {
    public static final int[] values = {1,2,3,4,5,6};


    public static int decrement(int value){
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }


}
