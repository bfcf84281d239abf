/*
 * Adds no members to ResultCallback4; QrCodePresenter reports through onMapResult and onFailure.
 */
package unnamed

interface ResultView : ResultCallback4
