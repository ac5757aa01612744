/*
 * RecyclerView row holder that keeps a row's TextInputLayout and its two EditText fields, one for
 * text and one for a number, so binding code and TextChangeWatcher can reach them directly.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import androidx.recyclerview.widget.RecyclerView;


public final class InputHolder extends RecyclerView.ViewHolder {

    public final TextInputLayout inputLayout;

    public final EditText textInput;

    public final EditText numberInput;

    public InputHolder(View view, TextInputLayout inputLayout, EditText textInput, EditText numberInput) {
        super(view);
        this.inputLayout = inputLayout;
        this.textInput = textInput;
        this.numberInput = numberInput;
    }
}
