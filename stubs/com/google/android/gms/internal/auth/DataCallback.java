// Stand-in for a Play services callback that also observes loader data: deliveredData tells
// whether data was delivered, onKeyEventHandled(answer) keeps each answer it is given.
package com.google.android.gms.internal.auth;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class DataCallback implements Observer {
    public boolean deliveredData;
    public Object data;
    public final List<Boolean> answers = new ArrayList<>();

    @Override
    public void onChanged(Object value) {
        data = value;
        deliveredData = true;
    }

    public void onKeyEventHandled(Boolean answer) {
        answers.add(answer);
    }
}
