/*
 * Transfer methods a player can be granted; Any matches any non-empty grant.
 */
package sampler;

public enum PermissionLevel {
	Any,
	Embedded,
	EmbeddedOld,
	TcpSocket;
}
