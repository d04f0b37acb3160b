package net.oblerex;

/// <summary>
/// Encapsulates helpful runtime constants.
/// </summary>
class ProtocolConstants {
	/// <summary>
	/// Chunk parameter type for the cookie preservative parameter.
	/// </summary>
	public static int cookiePreservativeType = 9;

	/// <summary>
	/// Cause code for no user data.
	/// </summary>
	public static int noUserDataCauseCode = 9;

	/// <summary>
	/// Chunk parameter type for forward TSN support.
	/// </summary>
	public static int forwardTsnSupportedType = 0xc000;

	/// <summary>
	/// Cause code for an invalid stream identifier.
	/// </summary>
	public static int invalidStreamIdentifierCode = 1;

	/// <summary>
	/// Cause code for restart of an association with bundling/new addresses.
	/// </summary>
	public static int restartAssociationCode = 11;

	/// <summary>
	/// Cause code for unresolvable address type.
	/// </summary>
	public static int unresolvableAddressCode = 5;

	/// <summary>
	/// Type of the padding parameter of NULL bytes that can be appended
	/// to the end of an INIT chunk.
	/// </summary>
	public static int paddingParameterType = 0x8005;

	/// <summary>
	/// Type of the random parameter.
	/// </summary>
	public static int randomParameterType = 0x8002;

	/// <summary>
	/// Type of the requested HMAC algorithm parameter.
	/// </summary>
	public static int hmacAlgorithmsParameterType = 0x8004;

	/// <summary>
	/// Cause code for an invalid mandatory parameter.
	/// </summary>
	public static int invalidMandatoryParameterCode = 7;

	/// <summary>
	/// Cause code for user-intiated abort.
	/// </summary>
	public static int userInitiatedAbortCode = 12;

	/// <summary>
	/// Chunk parameter type for the supported extensions parameter.
	/// </summary>
	public static int supportedExtensionsType = 0x8008;

	/// <summary>
	/// Cause code for unrecognized parameters.
	/// </summary>
	public static int unrecognizedParameterCode = 8;
}
