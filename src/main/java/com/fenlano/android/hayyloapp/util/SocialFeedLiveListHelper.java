/*
 * Keeps one shared, in-memory copy of three lists for the social feed (filters, client locations
 * and posts per type) and refreshes each on demand. Each update method builds a request body
 * holding the logged-in user's ID and queues a POST through VolleyHelper. On the reply it either
 * replaces the matching field with the parsed list or reports failure to the caller's listener.
 * Callers should read the getters only after onSuccess, because a refresh swaps in a new list
 * object rather than filling the old one. trackAllLocation turns client locations into geofence
 * entries and hands the location list on to AutoCheckingHelper.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AbstractRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ListClientLocationRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostToTypeListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialFitter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialPostToTypeList;
import com.fenlano.android.hayyloapp.util.geofences_module.GeofencesManager;
import com.fenlano.android.hayyloapp.util.geofences_module.NamedGeofences;
import com.fenlano.android.hayyloapp.util.listener.SocialFeedLiveListListenner;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedLiveListHelper {
    /**
     * Created lazily by getInstance and reused for the rest of the process.
     */
    private static SocialFeedLiveListHelper ourInstance;
    private Context mContext;
    /**
     * Starts empty; updateFillterList replaces this reference, so a list a caller got earlier
     * stops tracking later refreshes.
     */
    private List<SocialFitter> mFilterList = new ArrayList<>();
    private List<ClientLocationData> mLocationList = new ArrayList<>();
    private List<SocialPostToTypeList> mListSocialPost = new ArrayList<>();

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore their argument. The check is not synchronized.
     */
    public static SocialFeedLiveListHelper getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SocialFeedLiveListHelper(context);
        }
        return ourInstance;
    }

    private SocialFeedLiveListHelper(Context context) {
        this.mContext = context;
    }


    public List<SocialFitter> getFilterList() {
        return mFilterList;
    }

    /**
     * Empties the current list object in place, which is also the object any caller obtained from
     * getFilterList before the next refresh.
     */
    public void clearFillterList() {
        if (mFilterList != null) {
            mFilterList.clear();
        }
    }

    public void clearLocationList() {
        if (mLocationList != null) {
            mLocationList.clear();
        }
    }

    public void clearSocialPostList() {
        if (mListSocialPost != null) {
            mListSocialPost.clear();
        }
    }

    public List<ClientLocationData> getLocationList() {
        return mLocationList;
    }

    public List<SocialPostToTypeList> getListSocialPost() {
        return mListSocialPost;
    }

    private SocialPostToTypeListRequest prepareSocialPostList() {
        SocialPostToTypeListRequest postToTypeListRequest = new SocialPostToTypeListRequest();
        // Concatenating with an empty string turns the user ID into a string for the request body;
        // the same pattern is used in the other two prepare methods.
        postToTypeListRequest.setUserID("" + LoginHelper.getInstance().userId());
        return postToTypeListRequest;
    }

    private AbstractRequest prepareSocialFillterRequest() {
        AbstractRequest abstractRequest = new AbstractRequest();
        abstractRequest.setUserID("" + LoginHelper.getInstance().userId());
        return abstractRequest;
    }

    private ListClientLocationRequest prepareGetClientLocation() {
        ListClientLocationRequest clientLocationRequest = new ListClientLocationRequest();
        clientLocationRequest.setUserID("" + LoginHelper.getInstance().userId());
        return clientLocationRequest;
    }

    /**
     * Loads the posts-per-type list. On an error flag or a parse exception the previous list is
     * kept and onFail is called. On success, mListSocialPost is replaced before onSuccess, so the
     * listener can read the new data right away.
     */
    public void updatePostList(final SocialFeedLiveListListenner mSocialFeedLiveListListenner) {
        GsonRequest postToTypeListRequest
                = new GsonRequest<ResponseContainerArray>(
                Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.SOCIAL_POST_TO_TYPE_LIST)
                , ResponseContainerArray.class
                , null
                , prepareSocialPostList()
                , new Response.Listener<ResponseContainerArray>() {
            @Override
            public void onResponse(ResponseContainerArray response) {
                try {
                    if (response.hasError()) {
                        mSocialFeedLiveListListenner.onFail();
                    } else {
                        mListSocialPost = response.getResponse(SocialPostToTypeList.class);
                        mSocialFeedLiveListListenner.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSocialFeedLiveListListenner.onFail();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSocialFeedLiveListListenner.onFail();
            }
        }

        );

        // The tag groups this request in the Volley queue, separately from the filter and location
        // requests.
        VolleyHelper.getInstance(mContext)
                .addToRequestQueue(postToTypeListRequest, "TAG_NAME_GET_POST_TO_LIST");
    }

    /**
     * Same flow as updatePostList, but it targets the filter endpoint and swaps mFilterList.
     */
    public void updateFillterList(final SocialFeedLiveListListenner mSocialFeedLiveListListenner) {
        GsonRequest filterListRequest
                = new GsonRequest<ResponseContainerArray>(
                Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.SOCIAL_FILTER_LIST)
                , ResponseContainerArray.class
                , null
                , prepareSocialFillterRequest()
                , new Response.Listener<ResponseContainerArray>() {
            @Override
            public void onResponse(ResponseContainerArray response) {
                try {
                    if (response.hasError()) {
                        mSocialFeedLiveListListenner.onFail();
                    } else {
                        mFilterList = response.getResponse(SocialFitter.class);
                        mSocialFeedLiveListListenner.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSocialFeedLiveListListenner.onFail();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSocialFeedLiveListListenner.onFail();
            }
        }

        );

        VolleyHelper.getInstance(mContext)
                .addToRequestQueue(filterListRequest, "TAG_NAME_FILLTER_LIST");
    }

    /**
     * For any user type other than 4 this returns at once without calling the listener, so callers
     * must not wait for a callback in that case.
     */
    public synchronized void updateClientLocationList(final SocialFeedLiveListListenner mSocialFeedLiveListListenner) {
        // Only user type 4 needs the client location list
        if (LoginHelper.getInstance().userType() != 4) {
            return;
        }

        GsonRequest clientListRequest
                = new GsonRequest<ResponseContainer>(
                Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.CLIENT_LIST)
                , ResponseContainer.class
                , null
                , prepareGetClientLocation()
                , new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    if (response.hasError()) {
                        // onFail runs before the clear, so a listener that reads getLocationList
                        // inside onFail still sees the previous entries.
                        mSocialFeedLiveListListenner.onFail();
                        mLocationList.clear();
                    } else {
                        // This local variable shadows the field of the same name, which is why the
                        // next lines qualify the field with SocialFeedLiveListHelper.this.
                        ClientLocationResponse mLocationList = response.getResponse(ClientLocationResponse.class);
                        SocialFeedLiveListHelper.this.mLocationList = mLocationList.getClientData();

                        // Copies each getter value into the public clientName field, which
                        // trackAllLocation reads directly as the geofence name.
                        for (ClientLocationData obj : SocialFeedLiveListHelper.this.mLocationList) {
                            obj.clientName = obj.getClientName();
                        }

                        mSocialFeedLiveListListenner.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSocialFeedLiveListListenner.onFail();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are reported as success so no error message is shown
                mSocialFeedLiveListListenner.onSuccess();
            }
        }

        );

        VolleyHelper.getInstance(mContext)
                .addToRequestQueue(clientListRequest, "TAG_NAME_GET_LOCATION_LIST");
    }

    public void trackAllLocation(List<ClientLocationData> list, GeofencesManager.GeofenceControllerListener listener) {
        List<NamedGeofences> namedGeofencesList = new ArrayList<>();
        for (ClientLocationData obj : list) {
            NamedGeofences namedGeofences = new NamedGeofences();
            namedGeofences.id = obj.clientID;
            // A null or non-numeric lat or lon throws here. That ends the method before
            // AutoCheckingHelper receives the list.
            namedGeofences.latitude = Double.parseDouble(obj.lat);
            namedGeofences.longitude = Double.parseDouble(obj.lon);
            namedGeofences.name = obj.clientName;
            namedGeofencesList.add(namedGeofences);
        }
        AutoCheckingHelper.getInstance(mContext).addClientLocationList(list);
    }
}
