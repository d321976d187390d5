/*
 * Empty marker delivered through EventBus when a session ends; LoginTest subscribes to it.
 */
package sdk.core.data.report;

public class LogoutEvent {
}
