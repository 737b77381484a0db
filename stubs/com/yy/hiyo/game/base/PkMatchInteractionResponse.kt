// Stand-in for the game module's PK match answer to the IM page.
package com.yy.hiyo.game.base

class PkMatchInteractionResponse(val panelOpenType: Int?, val action: Int?)
