/*
 * Defines the operations a list popup needs: showing state and dismissal, hint text, background,
 * offsets, size, adapter and the selected item position.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {

  void dismiss();

  CharSequence getHint();

  Drawable getBackground();

  boolean isShowing();

  void setBackgroundDrawable(Drawable d);

  void setVerticalOffset(int i);

  int getSelectedItemPosition();

  void setAdapter(ListAdapter adapter);

  void setHint(CharSequence hintText);

  void setHorizontalOffset(int h);

  void setWidth(int width);

  void setDimensions(int hSize, int vSize);

  int getHorizontalOffset();
}
