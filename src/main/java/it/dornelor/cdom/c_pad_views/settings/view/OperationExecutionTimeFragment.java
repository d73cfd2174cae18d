/*
 * Shows a vertical list of operation timings. The list is taken from
 * `PerryTimer.getOperationsTime()` when the view is created and is rendered row by row through
 * `OperationExecutionTimeAdapter`.
 */
package it.dornelor.cdom.c_pad_views.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.tools.PerryTimer;

public class OperationExecutionTimeFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_command_execution_time, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.lvTimeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The dataset is read once here; the adapter shows whatever that list holds whenever rows
        // are bound.
        recyclerView.setAdapter(new OperationExecutionTimeAdapter(PerryTimer.getOperationsTime(), getActivity()));

        // This prompts the host activity to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();

        return rootView;
    }

}
