/*
 * Hosts four RTX list pages in a ViewPager with a tab strip, one FragmentManageRtx each for
 * thermoregulation, boost, pump control and dehumidification. setViewPagerAdapter builds the pages
 * when the view is created and sets each page's function before adding it. A page selection or a
 * swipe refresh calls the chosen page's onResume, which reloads that page's list. selectedTab and
 * previousSelected track the tab that was chosen and decide the tab strip's scroll direction and
 * offset when the pager is set up.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.pager.PagerSlidingTabStrip;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

public class FragmentPageManageRtx extends Fragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private PagerSlidingTabStrip rtxTabs;
    private SwipeRefreshLayout swipeLayout;
    private CoordinatorLayout coordinatorLayout;
    private RtxViewPager rtxViewPager;

    /**
     * Holds the four pages; the casts in onRefresh and onPageSelected rely on every page being a
     * FragmentManageRtx.
     */
    AdapterForPagerRtx adapterForPagerRtx;
    private boolean updateOnSwipe = false;

    /**
     * Index of the current page, used to restore the pager position and the tab offset in
     * setViewPagerAdapter.
     */
    private int selectedTab = 0;
    private int previousSelected = 0;
    private float scrollOffset;
    private RtxContainer rtxContainer;


    private AppManager appManager;
    RtxApplication idFunction;

    public void setIdFunction(RtxApplication idFunction) {
        this.idFunction = idFunction;
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_page_manage_rtx, container, false);

        coordinatorLayout = root.findViewById(R.id.coordinatorLayoutLevels);

        swipeLayout = root.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        rtxViewPager = root.findViewById(R.id.rtxViewPager);
        rtxViewPager.setHorizontalScrollBarEnabled(false);
        rtxViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rtxTabs = root.findViewById(R.id.rtxTabs);
        // The page change listener is set on the tab strip rather than directly on the pager.
        rtxTabs.setOnPageChangeListener(this);

        rtxTabs.setIndicatorColor(ContextCompat.getColor(getActivity(), (R.color.blu_perry)));
        rtxTabs.setUnderlineColor(ContextCompat.getColor(getActivity(), (R.color.zxing_transparent)));
        rtxTabs.setDividerColor(ContextCompat.getColor(getActivity(), (R.color.zxing_transparent)));

        // Makes the activity rebuild its menu, so onPrepareOptionsMenu runs again and can hide the
        // add button.
        getActivity().invalidateOptionsMenu();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        setViewPagerAdapter();

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        setHasOptionsMenu(true);





    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Sets the flag, reloads the shown page; stopSwipeRefresh clears it together with the spinner.
        updateOnSwipe = true;
        ((FragmentManageRtx) adapterForPagerRtx.getItem(rtxViewPager.getCurrentItem())).onResume();
        // Stops this fragment's spinner at once; the reloaded page handles its own refresh state.
        stopSwipeRefresh();
    }

    protected void setViewPagerAdapter() {

        adapterForPagerRtx = new AdapterForPagerRtx(getChildFragmentManager(), getActivity());

        // Each page gets its function before it is added, because the page builds its RtxManager
        // from it in onCreateView.
        FragmentManageRtx fragmentManageRtx = new FragmentManageRtx();
        fragmentManageRtx.setIdFunction(RtxApplication.THERMOREGULATION);
        adapterForPagerRtx.addFragment(fragmentManageRtx, "T");

        FragmentManageRtx fragmentManageRtx2 = new FragmentManageRtx();
        fragmentManageRtx2.setIdFunction(RtxApplication.BOOST);
        adapterForPagerRtx.addFragment(fragmentManageRtx2, "B");

        FragmentManageRtx fragmentManageRtx3 = new FragmentManageRtx();
        fragmentManageRtx3.setIdFunction(RtxApplication.PUMP_CONTROL);
        adapterForPagerRtx.addFragment(fragmentManageRtx3, "P");

        FragmentManageRtx fragmentManageRtx4 = new FragmentManageRtx();
        fragmentManageRtx4.setIdFunction(RtxApplication.DEHUMIDIFICATION);
        adapterForPagerRtx.addFragment(fragmentManageRtx4, "D");

        // A limit above the four pages keeps every page created once the pager is laid out, so
        // forwarding onResume to any page finds its manager already built.
        rtxViewPager.setOffscreenPageLimit(6);
        rtxViewPager.setAdapter(adapterForPagerRtx);

        // On the first setup both indices are 0, so the strip scrolls left.
        if (selectedTab > previousSelected) {
            rtxTabs.pageScroll(View.FOCUS_RIGHT);
        } else {
            rtxTabs.pageScroll(View.FOCUS_LEFT);
        }

        rtxViewPager.setCurrentItem(selectedTab);
        rtxTabs.setViewPager(rtxViewPager);
        // The offset grows by 52 per tab index, for example 104 for tab 2.
        rtxTabs.setScrollOffset(selectedTab * 52);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The old index is saved before selectedTab is overwritten.
        previousSelected = selectedTab;
        selectedTab = i;

        FragmentManageRtx fragmentManageRtx = (FragmentManageRtx) adapterForPagerRtx.getItem(i);
        // Calling onResume directly makes the page re-register its listener and request its RTX
        // list again.
        fragmentManageRtx.onResume();

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.rtx_home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // As in the page fragment, the add button is hidden while connected to the server.
        if (AppManager.getInstance().isAppConnectedToServer()) {
            menu.findItem(R.id.btnAddRtx).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }


    private void stopSwipeRefresh() {
        updateOnSwipe = false;
        swipeLayout.setRefreshing(false);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled at this level, whatever its id.
        return true;

    }

}
