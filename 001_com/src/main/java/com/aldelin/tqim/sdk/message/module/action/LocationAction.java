package com.aldelin.tqim.sdk.message.module.action;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.location.ILocationProvider;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;

/**
 * Sends the place the host's location provider gives.
 */
public class LocationAction extends BaseAction {
    public LocationAction() {
        super(R.drawable.tqim_message_plus_location_selector, R.string.tqim_input_panel_location);
    }

    @Override
    public void onClick() {
        ILocationProvider provider = TQimSDK.getInstance().getTQimConfiguration().getLocationProvider();
        if (provider == null) {
            ToastHelper.showToast(getActivity(), "定位不可用");
            return;
        }
        provider.requestLocation(getActivity(), (longitude, latitude, addr) ->
                sendMessage(MessageBuilder.createLocationMessage(getAccount(), getGroupId(), getSessionType(),
                        latitude, longitude, addr)));
    }
}
