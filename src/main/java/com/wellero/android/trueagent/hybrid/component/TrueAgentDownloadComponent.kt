/*
 * Declares a class with no body, so it has only a default no-argument constructor.
 */
package com.wellero.android.trueagent.hybrid.component

class TrueAgentDownloadComponent
