package com.cytavel.magiccube.model

/** The style a card is drawn with. */
class StyleModel
