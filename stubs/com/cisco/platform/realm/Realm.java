// Stand-in for the platform's sign-in realm library (not served by any registry here): base of an
// application's realm; single sign-on asks it for the principal of a signed-in user.
package com.cisco.platform.realm;

public abstract class Realm
{
}
