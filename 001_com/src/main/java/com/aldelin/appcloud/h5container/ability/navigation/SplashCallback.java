/*
 * Receives splash data updates and close requests from NavigationManager.
 */
package com.aldelin.appcloud.h5container.ability.navigation;

import com.aldelin.appcloud.h5container.ability.model.SplashInfo;

public interface SplashCallback {
  void onSplashUpdate(SplashInfo info);

  void closeSplashPage();
}
