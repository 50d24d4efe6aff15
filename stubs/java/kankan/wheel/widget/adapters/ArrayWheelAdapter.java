// Stand-in for the kankan wheel library's ArrayWheelAdapter (kankan.wheel.widget.adapters): the
// items of a WheelView from an array, shown by their toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
