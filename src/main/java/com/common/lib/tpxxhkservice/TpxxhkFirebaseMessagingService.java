/*
 * A Firebase messaging service subclass that overrides nothing, so it keeps the inherited
 * behaviour.
 */
package com.common.lib.tpxxhkservice;

import com.google.firebase.messaging.FirebaseMessagingService;

public class TpxxhkFirebaseMessagingService extends FirebaseMessagingService {

}
