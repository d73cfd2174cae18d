/*
 * Shows the thermo profiles of one zone in a day pager, driven by a ProfileViewModel that onCreate
 * sets up from the intent extras. Each time the view model's profiles container emits,
 * requestProfiles stores it, clears any copy selection and calls updateUI, which rebuilds the
 * pager, tabs and menu for weekly or daily mode. The error and historical-data observers show
 * dialogs, and the end of a command triggers a refresh. The menu can switch the mode or send the
 * profiles. A material sheet FAB lets the user pick days to copy the current day's profile to,
 * tracked by the parallel btnDaysToCopyList and selectedButtons.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.gordonwong.materialsheetfab.DimOverlayFrameLayout;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ProfileViewModel;
import it.dornelor.cdom.databinding.ActivityProfileManagerBinding;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoProfileMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActivityProfilesManager extends AppCompatActivity {

    private ProfileViewModel viewModel;
    /**
     * Null until the first emission of the view model's profiles container; onCreateOptionsMenu
     * uses it to tell whether profiles arrived before the menu existed.
     */
    protected ThermoProfilesContainer profilesContainer;
    protected ActivityProfileManagerBinding binding;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateUI checks it before touching the
     * change-interval item.
     */
    private  Menu menu;
    private String zoneName;

    // variables for handling the sheet
    private int statusBarColor;

    /**
     * Index 0 is the all-days button and 1 to 7 are Monday to Sunday, the same numbers passed to
     * copyProfileToDay; setupCopyDayFabs fills it last.
     */
    private List<Button> btnDaysToCopyList = new ArrayList<>();
    /**
     * Parallel to btnDaysToCopyList, so its eight entries must match that list's eight buttons;
     * entry i is true while button i shows as selected.
     */
    private boolean selectedButtons[] =  new boolean[]{false, false, false, false, false, false, false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_manager);

        // getExtras() is dereferenced directly, so the launching intent must carry a bundle; a
        // missing number key reads as 0 by Bundle's defaults.
        SeasonName sn = (SeasonName) getIntent().getExtras().getSerializable("SeasonName");
        int zoneId = getIntent().getExtras().getInt("ZoneId");
        this.zoneName = getIntent().getExtras().getString("ZoneName");
        float t1SetPoint = getIntent().getExtras().getFloat("T1SetPoint");
        float t2SetPoint = getIntent().getExtras().getFloat("T2SetPoint");
        float t3SetPoint = getIntent().getExtras().getFloat("T3SetPoint");

        // The provider ties the view model to this activity, so the same instance is returned when
        // the activity is recreated.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        binding.lblZone.setText(zoneName);

        try {
            binding.progressBarProfiles.setVisibility(View.VISIBLE);
            // The progress bar shown just above stays visible until the profiles, error or
            // historical-data observer hides it.
            viewModel.init(sn, zoneId, t1SetPoint, t2SetPoint, t3SetPoint, this);
            requestProfiles();

            viewModel.getMessageError().observe(this, errorMessage -> {
                binding.progressBarProfiles.setVisibility(View.GONE);
                showMessage(getResources().getString(R.string.attention), errorMessage);
            });

            viewModel.getHisoricalData().observe(this, historicalData -> {
                binding.progressBarProfiles.setVisibility(View.GONE);
                showMessage(getResources().getString(R.string.attention), getResources().getString(R.string.historical_data) + " " + historicalData);
            });

            // When a command finishes, the profiles are read again from the device.
            viewModel.setCommandEnd().observe(this, aBoolean -> {
                try {
                    // A failed refresh is only printed, so the screen keeps the previous profiles.
                    viewModel.refresh();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setupCopyDayFabs(binding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_profiles_manager, menu);
        // Kept hidden until profiles arrive; updateUI shows it, or this method does when the
        // profiles arrived before the menu was created.
        menu.findItem(R.id.action_change_interval).setVisible(false);
        this.menu = menu;
        if (profilesContainer != null) {
            menu.findItem(R.id.action_change_interval).setVisible(true);
            // The title names the mode the action switches to: in weekly mode it reads as the
            // daily option, and the reverse.
            menu.findItem(R.id.action_change_interval).setTitle(getResources().getString(viewModel.getProfileMode() == ThermoProfileMode.WEEKLY ? R.string.profile_mode_daily : R.string.profile_mode_weekly));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Asks for confirmation first; on confirm the mode is flipped and the profiles are
            // sent, while cancel leaves everything unchanged.
            case R.id.action_change_interval: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.attention));
                builder.setMessage(getResources().getString(R.string.setting_after_confirm)).setCancelable(false).setPositiveButton(getResources().getString(R.string.confirm), (dialog, id) -> {
                    if (viewModel.getProfileMode() == ThermoProfileMode.WEEKLY) {
                        viewModel.setProfileMode(ThermoProfileMode.DAYLY);
                    }
                    else
                    {
                        viewModel.setProfileMode(ThermoProfileMode.WEEKLY);
                    }

                    try {
                        viewModel.setThermoProfiles();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }).setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) -> {
                    // cancel code
                    dialog.cancel();
                });
                AlertDialog alert = builder.create();
                alert.show();
            } break;

            // Sends the current profiles; the progress bar is hidden again by the next profiles
            // emission or by an error message.
            case R.id.action_confirm: {
                try {
                    binding.progressBarProfiles.setVisibility(View.VISIBLE);
                    viewModel.setThermoProfiles();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
        }
        // Returns the superclass result, not true, for both handled items.
        return super.onOptionsItemSelected(item);
    }

    protected void requestProfiles() {
        // Each emission replaces the stored container and rebuilds the whole pager, so any days
        // picked for copying beforehand are dropped from the view.
        viewModel.getProfilesContainer().observe(this, profilesContainer -> {
            this.profilesContainer = profilesContainer;
            this.clearCopyDaysView();
            updateUI();
            binding.progressBarProfiles.setVisibility(View.GONE);
        });
    }

    protected void updateUI() {
        // An empty listener, which replaces any page listener the tab strip held before.
        binding.tabsDays.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        binding.tabsDays.setIndicatorColor(ContextCompat.getColor(this, R.color.blu_perry));
        binding.tabsDays.setUnderlineColor(ContextCompat.getColor(this, R.color.zxing_transparent));
        binding.tabsDays.setDividerColor(ContextCompat.getColor(this, R.color.zxing_transparent));

        // A new adapter on every call, so the page count follows the current mode: 7 pages in
        // weekly mode, 1 in daily mode.
        AdapterProfileDay adapter = new AdapterProfileDay(getSupportFragmentManager(), this, viewModel);
        binding.pager.setAdapter(adapter);
        // getToday is treated as 1-based while pages are 0-based: a value of 3 opens page 2,
        // titled Wednesday. In daily mode the pager clamps this to its single page.
        binding.pager.setCurrentItem(viewModel.getToday()-1);
        // The page index becomes the view model's current day, so the Monday page is day 0.
        binding.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewModel.setCurrentDay(position);
            }
        });

        // Tabs and the copy FAB follow the container's own mode, whereas the menu title below
        // follows the view model's mode.
        if (profilesContainer.getMode() == ThermoProfileMode.WEEKLY) {
            binding.tabsDays.setVisibility(View.VISIBLE);
            binding.btnCopyDay.setVisibility(View.VISIBLE);
        } else {
            binding.tabsDays.setVisibility(View.GONE);
            binding.btnCopyDay.setVisibility(View.GONE);
        }

        binding.tabsDays.setViewPager(binding.pager);
        if (this.menu != null) {
            this.menu.findItem(R.id.action_change_interval).setVisible(true);

            if (viewModel.getProfileMode() == ThermoProfileMode.WEEKLY) {
                this.menu.findItem(R.id.action_change_interval).setTitle(getResources().getString(R.string.profile_mode_daily));
            }
            else
            {
                this.menu.findItem(R.id.action_change_interval).setTitle(getResources().getString(R.string.profile_mode_weekly));
            }
        }

        // set default profile
        if (viewModel.getProfileMode() == ThermoProfileMode.DAYLY) {
            viewModel.setCurrentDay(0);
        }
        else
        {
            viewModel.setCurrentDay(viewModel.getToday()-1);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside; only its OK button closes it.
     */
    protected void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setNegativeButton("OK", (dialog, id) -> {
            // cancel code
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Wires the copy sheet and its buttons to the view model. The day list is filled at the end in
     * index order, because the onShowSheet and updateCopyDaysView listeners index it alongside
     * selectedButtons.
     */
    private void setupCopyDayFabs(View rootView) {

        final CardView copyFabSheet = ((CardView) binding.copyFabSheet);
        final DimOverlayFrameLayout copyFabOverlay = (DimOverlayFrameLayout) binding.copyFabOverlay;
        int sheetColor = getResources().getColor(R.color.colorAccent);

        // Create material sheet FAB
        final MaterialSheetFab fab = new MaterialSheetFab<>(binding.btnCopyDay, copyFabSheet,
                        copyFabOverlay, Color.WHITE, sheetColor);

        // Set material sheet event listener
        fab.setEventListener(new MaterialSheetFabEventListener() {
            @Override
            public void onShowSheet() {
                // Save current status bar color
                statusBarColor = getStatusBarColor();
                setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

                // set day button status: the current day cannot be a copy target
                for (int i = 1; i < btnDaysToCopyList.size(); i++) {
                    btnDaysToCopyList.get(i).setTextColor(selectedButtons[i] ? getResources().getColor(R.color.blu_perry) : Color.BLACK);
                }
                // Turns the 0-based current day into 1 to 7: case 1 disables Monday, and the
                // default disables Sunday (current day 6) or any value outside 0 to 5. Each case
                // re-enables the other six days, so only the current day is ever disabled.
                switch (viewModel.getCurrentDay()+1) {
                    case 1:
                        binding.btnMonday.setEnabled(false);
                        binding.btnMonday.setTextColor(Color.GRAY);
                        binding.btnTuesday.setEnabled(true);
                        binding.btnWednesday.setEnabled(true);
                        binding.btnThursday.setEnabled(true);
                        binding.btnFriday.setEnabled(true);
                        binding.btnSaturday.setEnabled(true);
                        binding.btnSunday.setEnabled(true);
                        break;
                    case 2:
                        binding.btnMonday.setEnabled(true);
                        binding.btnTuesday.setEnabled(false);
                        binding.btnTuesday.setTextColor(Color.GRAY);
                        binding.btnWednesday.setEnabled(true);
                        binding.btnThursday.setEnabled(true);
                        binding.btnFriday.setEnabled(true);
                        binding.btnSaturday.setEnabled(true);
                        binding.btnSunday.setEnabled(true);
                        break;
                    case 3:
                        binding.btnMonday.setEnabled(true);
                        binding.btnTuesday.setEnabled(true);
                        binding.btnWednesday.setEnabled(false);
                        binding.btnWednesday.setTextColor(Color.GRAY);
                        binding.btnThursday.setEnabled(true);
                        binding.btnFriday.setEnabled(true);
                        binding.btnSaturday.setEnabled(true);
                        binding.btnSunday.setEnabled(true);
                        break;
                    case 4:
                        binding.btnMonday.setEnabled(true);
                        binding.btnTuesday.setEnabled(true);
                        binding.btnWednesday.setEnabled(true);
                        binding.btnThursday.setEnabled(false);
                        binding.btnThursday.setTextColor(Color.GRAY);
                        binding.btnFriday.setEnabled(true);
                        binding.btnSaturday.setEnabled(true);
                        binding.btnSunday.setEnabled(true);
                        break;
                    case 5:
                        binding.btnMonday.setEnabled(true);
                        binding.btnTuesday.setEnabled(true);
                        binding.btnWednesday.setEnabled(true);
                        binding.btnThursday.setEnabled(true);
                        binding.btnFriday.setEnabled(false);
                        binding.btnFriday.setTextColor(Color.GRAY);
                        binding.btnSaturday.setEnabled(true);
                        binding.btnSunday.setEnabled(true);
                        break;
                    case 6:
                        binding.btnMonday.setEnabled(true);
                        binding.btnTuesday.setEnabled(true);
                        binding.btnWednesday.setEnabled(true);
                        binding.btnThursday.setEnabled(true);
                        binding.btnFriday.setEnabled(true);
                        binding.btnSaturday.setEnabled(false);
                        binding.btnSaturday.setTextColor(Color.GRAY);
                        binding.btnSunday.setEnabled(true);
                        break;
                    default:
                        binding.btnMonday.setEnabled(true);
                        binding.btnTuesday.setEnabled(true);
                        binding.btnWednesday.setEnabled(true);
                        binding.btnThursday.setEnabled(true);
                        binding.btnFriday.setEnabled(true);
                        binding.btnSaturday.setEnabled(true);
                        binding.btnSunday.setEnabled(false);
                        binding.btnSunday.setTextColor(Color.GRAY);
                        break;
                }
            }

            @Override public void onHideSheet() {
                // Restore status bar color
                setStatusBarColor(statusBarColor);
            }
        });

        // do action on press apply
        binding.btnApply.setOnClickListener(v -> {
            // Closes the sheet and then sends the profiles, including any day copies queued
            // through copyProfileToDay.
            if (fab.isSheetVisible()) {
                fab.hideSheet();
            }
            binding.progressBarProfiles.setVisibility(View.VISIBLE);

            try {
                viewModel.setThermoProfiles();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // do action on press cancel
        binding.btnCancel.setOnClickListener(v -> {
            if (fab.isSheetVisible()) {
                fab.hideSheet();
            }
            viewModel.clearDaysCopy();
            this.clearCopyDaysView();
        });

        binding.btnCopyDay.setEnabled(true);
        binding.btnCopyDay.bringToFront();

        // do action on press day n
        binding.btnAllDays.setOnClickListener(view -> {
            // Index 0 stands for all days, matching its position in btnDaysToCopyList.
            viewModel.copyProfileToDay(0);
            this.updateCopyDaysView((Button) view);
        });

        binding.btnMonday.setOnClickListener(view -> {
            viewModel.copyProfileToDay(1);
            this.updateCopyDaysView((Button) view);
        });

        binding.btnTuesday.setOnClickListener(view -> {
            viewModel.copyProfileToDay(2);
            this.updateCopyDaysView((Button) view);
        });

        binding.btnWednesday.setOnClickListener(view -> {
            viewModel.copyProfileToDay(3);
            this.updateCopyDaysView((Button) view);
        });

        binding.btnThursday.setOnClickListener(view -> {
            viewModel.copyProfileToDay(4);
            this.updateCopyDaysView((Button) view);
        });

        binding.btnFriday.setOnClickListener(view -> {
            viewModel.copyProfileToDay(5);
            this.updateCopyDaysView((Button) view);
        });

        binding.btnSaturday.setOnClickListener(view -> {
            viewModel.copyProfileToDay(6);
            this.updateCopyDaysView((Button) view);
        });

        binding.btnSunday.setOnClickListener(view -> {
            viewModel.copyProfileToDay(7);
            this.updateCopyDaysView((Button) view);
        });

        // The order must stay all days, then Monday to Sunday, to match the indices used by
        // copyProfileToDay and selectedButtons.
        btnDaysToCopyList.add(binding.btnAllDays);
        btnDaysToCopyList.add(binding.btnMonday);
        btnDaysToCopyList.add(binding.btnTuesday);
        btnDaysToCopyList.add(binding.btnWednesday);
        btnDaysToCopyList.add(binding.btnThursday);
        btnDaysToCopyList.add(binding.btnFriday);
        btnDaysToCopyList.add(binding.btnSaturday);
        btnDaysToCopyList.add(binding.btnSunday);
    }


    /**
     * Gets the status bar color. Only supported from Lollipop.
     */
    private int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWindow().getStatusBarColor();
        }
        // Below Lollipop this returns 0, which onHideSheet passes back to setStatusBarColor, where
        // it has no effect either.
        return 0;
    }

    /**
     * Sets the status bar color. Only supported from Lollipop.
     */
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Toggles the pressed button. Pressing Tuesday (index 2) when unselected turns it blue and
     * sets entry 2; pressing it again turns it black, unless all-days is selected. Pressing
     * all-days selects every enabled button, index 0 first. Once entry 0 is true, no button can be
     * deselected until clearCopyDaysView runs. Disabled buttons, such as the current day, are
     * always skipped.
     */
    private void updateCopyDaysView(Button btn) {
        for (int i=0; i < btnDaysToCopyList.size(); i++) {
            Button b = btnDaysToCopyList.get(i);
            if (b.getId() == btn.getId() || btn.getId() == binding.btnAllDays.getId()) {
                if (b.isEnabled()) {
                    if (!selectedButtons[i]) {
                        b.setTextColor(getResources().getColor(R.color.blu_perry));
                        selectedButtons[i] = true;
                    } else if (!selectedButtons[0]) {
                        b.setTextColor(Color.BLACK);
                        selectedButtons[i] = false;
                    }
                }
            }
        }
    }

    /**
     * Resets the colors and flags of all eight buttons; the view model's copy queue is left as it
     * is.
     */
    private void clearCopyDaysView() {
        for (int i=0; i < btnDaysToCopyList.size(); i++) {
            Button b = btnDaysToCopyList.get(i);
            b.setTextColor(Color.BLACK);
            selectedButtons[i] = false;
        }
    }
}
