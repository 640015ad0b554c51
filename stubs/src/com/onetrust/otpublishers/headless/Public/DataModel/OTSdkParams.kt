// Stand-in for OneTrust's OTSdkParams (com.onetrust.otpublishers.headless), which no registry here serves.
// The app passes none (null); the type exists for startSDK's parameter list.
package com.onetrust.otpublishers.headless.Public.DataModel

/**
 * Has no fields here, unlike the real parameter object.
 */
class OTSdkParams
