// Stand-in for com.fourmob.datetimepicker.time.RadialPickerLayout (the date picker library is not served):
// the clock face view that the time listener is given; here only its type is used.
package com.fourmob.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
