/*
 * A CheckBox whose icon follows its own four-value state instead of the checked flag. Every
 * constructor calls init, which starts at UNCHECKED, applies the matching drawable and installs a
 * change listener. Tapping the box toggles isChecked but leaves state untouched: the listener
 * reassigns the same value and redraws. Only setState changes which icon is shown.
 */
package it.dornelor.cdom.c_pad_views.humidity.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import it.dornelor.cdom.R;

public class CheckBoxThreeStates extends CheckBox {
    /**
     * The current state; it decides the drawable and is independent of isChecked.
     */
    private CHECK_TYPE state;

    public CheckBoxThreeStates(Context context) {
        super(context);
        init();
    }

    public CheckBoxThreeStates(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBoxThreeStates(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        state = CHECK_TYPE.UNCHECKED;
        // Must run after state is assigned, because updateBtn picks the drawable from state.
        updateBtn();

        // Setting another OnCheckedChangeListener on this view later would replace this one and
        // drop the redraw on toggle.
        this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // the state is kept as it is; only the drawable is refreshed
                switch (state){
                    case CHECKED_HYGRO:
                        state = CHECK_TYPE.CHECKED_HYGRO;
                        break;
                    case CHECKED_OTHER:
                        state = CHECK_TYPE.CHECKED_OTHER;
                        break;
                    case CHECKED_THERMO:
                        state = CHECK_TYPE.CHECKED_THERMO;
                        break;
                    default:
                        state = CHECK_TYPE.UNCHECKED;
                }
                updateBtn();
            }
        });
    }

    private void updateBtn(){
        // Used for UNCHECKED and for any value that no case matches.
        int resource = R.drawable.unchecked;
        switch (state){
            case UNCHECKED:
                resource = R.drawable.unchecked;
                break;
            case CHECKED_THERMO:
                resource = R.drawable.icon_awesome_check_square;
                break;
            case CHECKED_HYGRO:
                resource = R.drawable.checked_igro;
                break;
            case CHECKED_OTHER:
                resource = R.drawable.checked_other;
                break;
            default:
                resource = R.drawable.unchecked;
        }
        setButtonDrawable(resource);
    }


    public CHECK_TYPE getState() {
        return state;
    }

    /**
     * Stores the state and redraws at once; it does not change isChecked.
     */
    public void setState(CHECK_TYPE state) {
        this.state = state;
        updateBtn();
    }

    public enum CHECK_TYPE{
        UNCHECKED, CHECKED_HYGRO, CHECKED_OTHER, CHECKED_THERMO
    }
}
