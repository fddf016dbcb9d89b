/* Feature flag on the root element, as Modernizr does: "no-js" becomes "js" (and "touch" where touch events exist). */
(function(h){h.className=h.className.replace(/\bno-js\b/,'js')+(('ontouchstart' in window)?' touch':' no-touch');})(document.documentElement);
