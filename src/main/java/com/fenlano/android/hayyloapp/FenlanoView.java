package com.fenlano.android.hayyloapp;

import android.widget.ImageView;

/**
 * Marker and capability interfaces that fragments implement so the hosting activity can tell, by
 * instanceof, which action bar, menu, FAB and navigation features to show.
 */
public class FenlanoView {

    /**
     * implement this interface to display drawerlayout open, used with ToggleButton
     */
    public interface HasMenu{

    }

    /**
     * The more-menu button is shown only when isShowMoreMenu returns true, and onClickMoreMenu
     * handles its taps.
     */
    public interface HasMoreMenu{

        public boolean isShowMoreMenu();

        public void onClickMoreMenu();
    }

    /**
     * Same as HasMoreMenu, but supplies its own drawable resource id for the icon.
     */
    public interface HasCustomMoreMenu extends HasMoreMenu {
        public int getResMoreMenuIcon();
    }

    /**
     * implement this interface to display drawerlayout open, used with SpinActionBar
     */
    public interface HasMenuLevel1 {

    }

    public interface HasListFragment{}

    /**
     * The activity shows a plain action bar with this text as its title.
     */
    public interface HasActionBarNormal{
        public String getTitleActionBar();
    }

    public interface HasRequest {

    }

    public interface HasActionBarSpecial {

        // Node active
        public String getNodeActionBar();

        // text title action bar
        public String getTitleActionBar();

        // check display button right (like or plus)
        public boolean isShowButtonBtn();

        /**
         * Text attached to the info button shown next to the title.
         */
        public String getStringForInfoButton();

        // image for like or plus icon
        public int getDrawableCircle();

    }


    /**
     * Overrides the back icon with a drawable resource id and a colour value.
     */
    public interface CustomIconBack {

        public int getImageIconBack();

        public int getColorIconBack();

    }

    public interface NoUserCompanyLogo{}

    public interface NoOnBackPress {

    }

    public interface HasTextColorActionBar {

        public int getColorTextActionBar();

    }

    /**
     * Hides the action bar; hasMenu tells whether the drawer menu should still be reachable.
     */
    public interface NoActionBar{

        public boolean hasMenu();
    }

    public interface NoBackPress {

    }

    /**
     * implement this interface to disable drawerlayout can be slide, used with Dashboard and Main Fragment
     */
    public interface DisableDrawerSwipe {

    }

    /**
     * The status value is an int state owned by the fragment and is passed back unchanged to
     * onClickFAB.
     */
    public interface HasFAB {

        /**
         * get the current status of FAB
         */
        public int getCurrentStatusFAB();

        /**
         * when user click fab
         * @param curretState
         */
        public void onClickFAB(int curretState);
    }

    /**
     * implement this interface to display back button actionbar
     */
    public interface HasBack {

    }

    /**
     * implement this interface to be notified on refresh
     */
    public interface HasRefresh {

        public void onRefresh();
    }

    /**
     * implement this interface can get active request
     */
    public interface HasActiveRequests {
        /**
         * The active-request value is a String whose format is defined by the implementer.
         */
        public String getActiveRequests();
    }

    /**
     * implement this interface to display fragment using container frame fragment
     */
    public interface ChangeResourceFrameLayoutContainer {

        /**
         * get new resource frame fragment container
         */
        public int getNewResourceId();
    }


    public interface HasClientsFragment {

    }

    public interface HasRemindersFragment {

    }

    public interface LoadingProgressOnActionBar{


        /**
         * get loading progress action bar
         */
        void getLoadingProgress(ImageView imageView);
    }

    public interface HasInviteTeamFragment {
        public String getTitle();
    }

    public interface HasTitle {

        public String getTextTitle();
    }

    public interface HasSubTitle{
        public String getSubTitle();
    }

    public interface HasProfile{
        public void uploadImage(String path, String codeworkerImg);
    }


    public interface HasUserName{

    }

    public interface HasRatingBar {

    }

    public interface HasTab{
        public void setTab();
    }

    public interface HasDashboard{
        void openDialog(String startDate, String endDate);
    }

}
