/* Stand-in for the GeTui push SDK's GTNotificationMessage (the app reads none of its members). */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
