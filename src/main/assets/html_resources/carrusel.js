/* Carousel for ".carrusel" blocks: one child shown at a time; a tap shows the next one. */
$(function(){$('.carrusel').each(function(){var items=this.children,i=0;if(!items.length){return;}items[0].classList.add('current');
this.addEventListener('click',function(){items[i].classList.remove('current');i=(i+1)%items.length;items[i].classList.add('current');});});});
