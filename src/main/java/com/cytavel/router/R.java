package com.cytavel.router;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }
    }


    public static final class bool {
        private bool() {
        }
    }


    public static final class color {
        private color() {
        }
    }


    public static final class dimen {
        private dimen() {
        }
    }


    public static final class drawable {
        private drawable() {
        }
    }


    public static final class id {
        private id() {
        }
    }


    public static final class integer {
        private integer() {
        }
    }


    public static final class layout {
        private layout() {
        }
    }


    public static final class string {
        private string() {
        }
    }


    public static final class style {
        private style() {
        }
    }


    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968697};

        public static final int[] CoordinatorLayout = {2130969550, 2130970350};

        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969624, 2130969625, 2130969627,
                2130969674, 2130969687, 2130969688};

        public static final int[] FontFamily = {2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
                2130969137, 2130969138};

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144,
                2130969130, 2130969139, 2130969140, 2130969141, 2130970538};

        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
