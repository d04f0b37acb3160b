/*
 * In-place quicksort for an untyped ArrayList, ordered by a FirstResultGroup whose result is
 * compared against Comparison.Negative.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.CollectionUtils;
import codec.binary.FirstResultGroup;
import java.util.ArrayList;

public class ListSorter
{
    /**
     * Lomuto partition around the middle element: the pivot is parked at right, each element
     * comparing Negative against it is swapped forward, and then the pivot lands at storeIndex.
     * For [3,1,2] with pivot index 1 the list becomes [3,2,1], nothing compares below 1, and the
     * final swap gives [1,2,3] with 0 returned.
     */
    private static int partition(ArrayList list, int left, int right, int pivotIndex, FirstResultGroup z)
    {
        Object pivotVal = CollectionUtils.asList(list).get(pivotIndex);
        swap(list, pivotIndex, right);
        int storeIndex = left;
        int i = left;
        final int len = right;
        for (i = left; i < len; i++)
	{
	    if (Asn1Cast.equalsNullSafe(z.firstResult(CollectionUtils.asList(list).get(i), pivotVal), Comparison.Negative))
	    {
                swap(list, i, storeIndex);
                ++storeIndex;
	    }
	}
        swap(list, storeIndex, right);
        return storeIndex;
    }

    public static void sort(ArrayList list, FirstResultGroup z)
    {
        // An empty list gives right = -1, so quickSort returns at once; elements that compare
        // equal are not kept in their original order.
        quickSort(list, 0, CollectionUtils.count(list) - 1, z);
        return;
    }

    private static void quickSort(ArrayList list, int left, int right, FirstResultGroup z)
    {
        if (left < right)
        {
            int pivotIndex = left + ((right - left) / 2);
            int p = partition(list, left, right, pivotIndex, z);
            quickSort(list, left, p - 1, z);
            quickSort(list, p + 1, right, z);
        }
        return;
    }

    private static void swap(ArrayList list, int first, int second)
    {
        Object obj = CollectionUtils.asList(list).get(first);
        CollectionUtils.asList(list).set(first, CollectionUtils.asList(list).get(second));
        CollectionUtils.asList(list).set(second, obj);
        return;
    }


}
