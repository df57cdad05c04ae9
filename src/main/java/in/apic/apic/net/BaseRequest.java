/*
 * Common base of the request classes, each of which starts its network call from execute.
 */
package in.apic.apic.net;

public abstract class BaseRequest {
    public abstract void execute();
}
