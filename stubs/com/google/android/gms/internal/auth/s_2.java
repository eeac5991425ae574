// Stand-in for a Play services callback that also observes loader data: n tells whether data
// was delivered, c(answer) keeps each answer it is given.
package com.google.android.gms.internal.auth;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class s_2 implements Observer {
    public boolean n;
    public Object data;
    public final List<Boolean> answers = new ArrayList<>();

    @Override
    public void onChanged(Object value) {
        data = value;
        n = true;
    }

    public void c(Boolean answer) {
        answers.add(answer);
    }
}
