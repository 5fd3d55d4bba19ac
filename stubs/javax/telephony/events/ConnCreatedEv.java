// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.events;

public interface ConnCreatedEv extends ConnEv
{
}
