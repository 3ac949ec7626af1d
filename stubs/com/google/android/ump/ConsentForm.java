// Stand-in for the User Messaging Platform: no consent form is ever available.
package com.google.android.ump;

public interface ConsentForm {
}
