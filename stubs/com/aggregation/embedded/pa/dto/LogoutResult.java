// Stand-in for the MixTop channel's sign-in and billing SDK (com.aggregation.embedded), which is not
// served: only the members MixTopSDK calls.
package com.aggregation.embedded.pa.dto;

public class LogoutResult {
}
